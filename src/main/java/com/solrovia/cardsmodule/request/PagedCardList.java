/*
 * Holds a paged card list: the constructor reports the supplied list to the listener at once with
 * code 1, parseParams takes the page index from a URL's pi parameter and keeps the normalized URL,
 * and encodeParams writes the current page index back into that stored string. trimToPage cuts a
 * loaded batch down to whole pages and removes the cut entries from the shared cards list too.
 * encodeParams depends on parseParams having set paramString first.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;

import com.solrovia.cardsmodule.callback.Callback2;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.sdk.paging.PageParams;

import java.util.ArrayList;
import java.util.List;

public class PagedCardList {

    private String paramString;
    private int pageIndex = 1;

    private Context context;
    private Callback2<List<AppInfo>> listener;
    public List<AppInfo> cards = new ArrayList<AppInfo>();


    public PagedCardList(Context context, Callback2<List<AppInfo>> listener, List<AppInfo> cardArray) {
        this.context = context;
        this.listener = listener;
        this.cards = cardArray;
        // The listener must be non-null; it receives the same list object that cards then refers
        // to.
        this.listener.onResult(1, cards);
    }

    public void encodeParams() {
        // Before parseParams has run, paramString is null and that null is what PageParams
        // receives.
        paramString = PageParams.applyPageIndex(paramString, pageIndex);
    }

    public void parseParams(String url) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        // 获取pageIndex
        if (urlBuilder.hasParam("pi")) {
            String pindex = urlBuilder.getParam("pi");
            try {
                // A value that does not parse as an integer resets the page to 1, as does a
                // missing pi parameter.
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
        // Example with pageSize 5: 12 items give tail 10, so indices 11 and 10 are dropped; 4
        // items empty both this batch and the matching cards. A pageSize of 0 throws
        // ArithmeticException at the modulo.
        if (list != null && list.size() > 0) {
            if (list.size() < pageSize) {
                if (cards != null) {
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
                        // contains and remove match by object identity, since AppInfo has no
                        // equals of its own, and remove(Object) takes only the first match.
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

        // The caller's list is returned after in-place trimming.
        return list;
    }

}
