/*
 * Keeps the card list for a paged listing and trims loaded batches to whole pages. The constructor
 * reports the supplied list to the listener right away with code 1. parseParams reads the page
 * index from the pi parameter of a URL and keeps the normalized URL string, and trimToPage drops
 * the partial tail of a batch from both that batch and the shared cards list.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;

import com.solrovia.cardsmodule.callback.Callback2;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.sdk.paging.PageParams;

import java.util.ArrayList;
import java.util.List;

public class CardListLoader {

    private String paramString;
    private int pageIndex = 1;

    private Context context;
    private Callback2<List<AppInfo>> listener;
    public List<AppInfo> cards = new ArrayList<AppInfo>();


    /**
     * The listener must be non-null; it is called synchronously before the constructor returns,
     * with the same list object that cards then refers to.
     */
    public CardListLoader(Context context,
                          Callback2<List<AppInfo>> listener, List<AppInfo> cardArray) {
        this.context = context;
        this.listener = listener;
        this.cards = cardArray;
        this.listener.onResult(1, cards);
    }


    public void parseParams(String url) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        // 获取pageIndex
        if (urlBuilder.hasParam("pi")) {
            String pindex = urlBuilder.getParam("pi");
            try {
                // A pi value that is not a number falls back to page 1, the same as a missing pi.
                pageIndex = Integer.valueOf(pindex);
            } catch (Exception e) {
                pageIndex = 1;
            }
        } else {
            pageIndex = 1;
        }
        PageParams.normalize(urlBuilder);
        paramString = urlBuilder.toString();
    }

    /**
     * 对数据进行按页砍尾处理
     */
    public List<AppInfo> trimToPage(List<AppInfo> list, int pageSize) {
        // Fewer items than one page drops the whole batch; otherwise only the items past the last
        // full page go. Example with pageSize 10: 25 items give tail 20, so indices 24 down to 20
        // are removed; 7 items clear the list. A pageSize of 0 throws at the modulo.
        if (list != null && list.size() > 0) {
            if (list.size() < pageSize) {
                if (cards != null) {
                    // AppInfo does not override equals, so removeAll matches by object identity
                    // and only removes these exact instances from cards.
                    cards.removeAll(list);
                }
                list.clear();
            } else {
                List<AppInfo> appList = new ArrayList<AppInfo>();
                appList.addAll(list);
                int tail = appList.size();
                // 去掉余数
                tail = tail - tail % pageSize;
                if (tail > 0) {
                    // 砍掉尾部；
                    for (int i = appList.size() - 1; i > tail - 1; i--) {
                        AppInfo info = appList.get(i);
                        if (list.contains(info)) {
                            list.remove(info);
                        }
                        if (cards != null) {
                            if (cards.contains(info)) {
                                cards.remove(info);
                            }
                        }
                    }
                }
                if (appList != null) {
                    appList.clear();
                }
            }
        }

        // The caller's list instance is returned, modified in place.
        return list;
    }

}
