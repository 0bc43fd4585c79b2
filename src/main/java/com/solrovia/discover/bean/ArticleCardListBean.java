/*
 * Page of feed cards: reads placement data, parses the list array into ArticleCardBeans, and
 * stores the card count of the latest parse in a static field shared by all instances.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCardListBean implements Serializable {

    public String callback;// 回调地址

    public int placeid;// 位置id
    public String name;

    /**
     * Static, so a parse by any instance overwrites it; for example, parsing a list of 8 cards
     * sets it to 8.
     */
    public static int refreshNum = 0;   // 最近一次解析出的卡片数量.

    public List<ArticleCardBean> mSubArticleCardBeans;

    public void initDataFromJson(JSONObject serverjson) throws JSONException {

        if (serverjson != null) {
            placeid = serverjson.optInt("placeid");
            name = serverjson.optString("name");
            callback = serverjson.optString("callback");
            // getJSONArray throws JSONException when list is missing or is not an array, so such a
            // response fails the whole parse.
            JSONArray articleInfoList = serverjson.getJSONArray("list");
            if (articleInfoList != null) {
                if (mSubArticleCardBeans == null) {
                    mSubArticleCardBeans = new ArrayList<ArticleCardBean>();
                }
                mSubArticleCardBeans.clear();
                for (int j = 0; j < articleInfoList.length(); j++) {// 每一个article
                    ArticleCardBean subArticleCard = new ArticleCardBean();
                    subArticleCard.initDataFromJson(articleInfoList.getJSONObject(j));
                    mSubArticleCardBeans.add(subArticleCard);
                }
                // Set only after every card has been parsed.
                ArticleCardListBean.refreshNum = mSubArticleCardBeans.size();
            }
        }

    }


}
