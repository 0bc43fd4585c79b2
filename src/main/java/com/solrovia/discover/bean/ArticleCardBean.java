/*
 * Feed card for an article or subscription, parsed from one server JSON object. Flat fields come
 * straight from their keys. When ismulti is 1 and a morelist array is present, each element is
 * parsed into an ArticleBean and collected in articleList, which is reused across parses of the
 * same object.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCardBean implements Serializable {
    /**
     * Named values for isMulti; the parser itself compares against the literal 1.
     */
    public final static int NOT_IS_MULTI_EXTRA_NEWS = 0;//不是专辑新闻
    public final static int IS_MULTI_EXTRA_NEWS = 1;//是专辑新闻

    public int articleType;// 文章类型

    public String publishTime;// 发布时间
    public long commentCount;// 评论数

    public int index;
    public int articleId;// 文章id
    public String subName;
    public String lastUpdate; // 最后更新
    public String summary;// 文章描述
    public long viewNum; // 阅读数
    public String detailUrl; // 文章详情链接
    public int isFollow; // 0：没关注 1：关注.

    public String headerImg;// 订阅号头像url
    public int id; // 订阅号id
    public String articleTitle; // 文章标题 title
    public String articleImgUrl; // 文章图片url地址

    /**
     * Stays null unless this object has parsed a card with ismulti 1 and a morelist array.
     */
    public List<ArticleBean> articleList;

    public long followersNum; // 粉丝数
    public String time; // 时间

    public int isMulti;// 是否多篇新闻，为1时解析morelist
    public String recommendurl;
    public String commenturl;

    // 卡片是否被阅读过 false 没有 true 阅读过
    public boolean isReading = false;


    public void initDataFromJson(JSONObject serverjson) throws JSONException {

        if (serverjson != null) {

            id = serverjson.optInt("id");
            subName = serverjson.optString("name");
            articleType = serverjson.optInt("articleType");
            // followersnum and viewnum are read as int and widened to long.
            followersNum = serverjson.optInt("followersnum");
            headerImg = serverjson.optString("iconurl");
            summary = serverjson.optString("summary");
            isFollow = serverjson.optInt("isfollow");
            detailUrl = serverjson.optString("detailurl");

            articleId = serverjson.optInt("articleId");
            articleTitle = serverjson.optString("articlename");
            articleImgUrl = serverjson.optString("articleimgurls");
            viewNum = serverjson.optInt("viewnum");
            commentCount = serverjson.optInt("commentcount");
            publishTime = serverjson.optString("publishtime");

            index = serverjson.optInt("index");

            isMulti = serverjson.optInt("ismulti");
            recommendurl = serverjson.optString("recommendurl");
            commenturl = serverjson.optString("commenturl");

            // Both conditions are required: ismulti 1 without morelist leaves articleList as it
            // was, and a morelist with ismulti 0 is ignored.
            if (isMulti == 1 && serverjson.has("morelist")) {
                // getJSONArray throws JSONException if morelist is present but is not an array.
                JSONArray articleInfoList = serverjson.getJSONArray("morelist");
                ArticleBean article;
                if (articleInfoList != null) {
                    if (articleList == null) {
                        articleList = new ArrayList<ArticleBean>();
                    }
                    // The list is reused, so it is cleared first; otherwise a re-parse would
                    // append to the old articles.
                    articleList.clear();
                    for (int i = 0; i < articleInfoList.length(); i++) {
                        article = new ArticleBean();
                        // getJSONObject throws on an element that is not an object, which ends the
                        // parse with articleList only partly filled.
                        article.initDataFromJson(articleInfoList.getJSONObject(i));
                        articleList.add(article);
                    }
                }

            }
        }
    }

}
