/*
 * Subscription account with its recent articles, parsed from JSON. The two-argument parser also
 * records, in the shared ArticleTypeRegistry map, the placement id where each article type was
 * first seen, skipping placement ids 0 and 1101. The article list is cleared at the start of every
 * parse, even when the argument is null.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solrovia.discover.remote.ArticleTypeRegistry;

public class SubscriptionBean implements Serializable {

    public int id;// 订阅号id
    /**
     * isFromSearch and keyword are not set by parsing.
     */
    public boolean isFromSearch = false; // 给搜索返回的
    public String keyword = null; // 给搜索返回的
    public String headerImg;// iconurl 订阅号头像url
    public String subName; // 订阅消息名字
    public long followersNum; // 粉丝数
    public String callback;// 回调地址
    public String lastUpdate; // 最后更新
    public long viewNum; // viewnum 浏览数
    public String detailUrl; // 详情链接url
    public String qrCodeUrl; // 二维码链接url
    public int isfollow; // 0：没关注 1：关注

    public String mainAccount;// 主账号
    public String time;// 时间
    public String summary;// 描述
    public int articleType;// 文章类型
    public List<ArticleBean> articlelist = new ArrayList<ArticleBean>();
    public int isremind;// 是否提醒
    public boolean isShowMoreinfo = false; // 是否显示更多

    public void initDataFromJson(JSONObject serverjson) throws JSONException {
        // Passes placement 0, so no article type is recorded.
        initDataFromJson(serverjson, 0);
    }

    /**
     * 获取订阅列表
     */
    public void initDataFromJson(JSONObject serverjson, int placeid) throws JSONException {
        // Cleared before the null check, so a null argument empties the list but keeps every other
        // field.
        articlelist.clear();
        if (serverjson != null) {
            callback = serverjson.optString("callback");
            id = serverjson.optInt("id");
            subName = serverjson.optString("name");
            articleType = serverjson.optInt("articleType");
            followersNum = serverjson.optInt("followersnum");
            headerImg = serverjson.optString("iconurl");
            detailUrl = serverjson.optString("detailurl");
            lastUpdate = serverjson.optString("lastupdate");
            viewNum = serverjson.optInt("viewnum");
            qrCodeUrl = serverjson.optString("qrcodeurl");
            mainAccount = serverjson.optString("mainaccount");
            summary = serverjson.optString("summary");
            time = serverjson.optString("time");
            isfollow = serverjson.optInt("isfollow");
            isremind = serverjson.optInt("isremind");

            // The first placement wins: for example, type 5 seen at placement 2001 and later at
            // 3001 stays mapped to 2001.
            if (placeid != 0 && !ArticleTypeRegistry.articleTypePlaceMap.containsKey(articleType)&&placeid!=1101) {
                ArticleTypeRegistry.articleTypePlaceMap.put(articleType, placeid); // 记录文章类型对应的位置id
            }

            // A missing articlelist leaves the freshly cleared list empty; a non-object element
            // makes getJSONObject throw.
            JSONArray articleInfoList = serverjson.optJSONArray("articlelist");
            ArticleBean article;
            if (articleInfoList != null) {
                for (int i = 0; i < articleInfoList.length(); i++) {
                    article = new ArticleBean();
                    article.initDataFromJson(articleInfoList.getJSONObject(i));
                    articlelist.add(article);
                }
            }
        }
    }

}
