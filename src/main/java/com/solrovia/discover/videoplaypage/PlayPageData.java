/*
 * Holds the news items parsed from a play-page response's data object. initDataFromJson replaces
 * the list only when a "newslist" array is present; null data or a missing array leaves the
 * previous contents untouched.
 */
package com.solrovia.discover.videoplaypage;

import com.solrovia.discover.bean.NewsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :播放页面数据
 */

public class PlayPageData implements Serializable {
    public List<NewsBean> newsPlusBeanList = new ArrayList<>();

    public void initDataFromJson(JSONObject data) {
        try {
            if (data != null) {
                JSONArray newsList = data.optJSONArray("newslist");

                if (newsList != null) {
                    // Cleared first so parsing again replaces the list instead of appending to it.
                    newsPlusBeanList.clear();

                    for (int i = 0; i < newsList.length(); i++) {
                        NewsBean bean = new NewsBean();
                        bean.initDataFromJson(newsList.getJSONObject(i));
                        newsPlusBeanList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through the loop leaves the list holding only the entries added
            // before it.
            e.printStackTrace();
        }
    }
}
