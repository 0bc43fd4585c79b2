/*
 * Single article parsed from one server JSON object, used on its own and as an item in the article
 * lists of cards and subscriptions.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleBean implements Serializable {
    public int articleId; // 文章id
    public String articleTitle; // 文章标题
    public String articleImgUrl; // 文章图片url地址
    public String detailUrl; // detailurl 文章详情链接
    public String articleSummary; // 文章摘要
    public long viewNum; // 阅读数
    public long commentCount; // 评论数
    public String publishTime; // 发布时间
    public String author; // 作者
    /**
     * Client-side state, not read from JSON.
     */
    public boolean isReading = false; // 是否已阅读
    public int index;

    public String recommendurl;
    public String commenturl;

    public void initDataFromJson(JSONObject serverjson) throws JSONException {
        // A null argument leaves every field untouched; missing keys give 0 or an empty string.
        if (serverjson != null) {
            articleId = serverjson.optInt("articleId");
            articleTitle = serverjson.optString("articlename");
            articleImgUrl = serverjson.optString("articleimgurls");
            detailUrl = serverjson.optString("detailurl");
            articleSummary = serverjson.optString("summary");
            // viewnum and commentcount are read with optInt and widened into the long fields.
            viewNum = serverjson.optInt("viewnum");
            commentCount = serverjson.optInt("commentcount");
            publishTime = serverjson.optString("publishtime");
            author = serverjson.optString("author");
            index = serverjson.optInt("index");
            recommendurl = serverjson.optString("recommendurl");
            commenturl = serverjson.optString("commenturl");
        }
    }
}
