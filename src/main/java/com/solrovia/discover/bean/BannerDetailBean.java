/*
 * Single banner entry read from JSON by key, plus a client-side no-picture flag.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailBean implements Serializable {

    public int relatedId;// 关联id
    public String title; // 新闻标题
    public String image; // 图片地址
    public String relateUrl; // 关联地址
    public int sort;//排序
    public int bannerType;
    public String recommendurl;
    public String commenturl;
    public int detailurltype;

    /**
     * Not in the JSON; BannerBean sets it from the picture mode at parse time.
     */
    public boolean isNoPicture;

    /**
     * Expects a non-null object; absent keys become 0 or an empty string, and fields from an
     * earlier parse are overwritten.
     */
    public void initDataFromJson(JSONObject dataJson) throws JSONException {
        relatedId = dataJson.optInt("relateid");
        image = dataJson.optString("image");
        title = dataJson.optString("title");
        relateUrl = dataJson.optString("relateurl");
        sort = dataJson.optInt("sort");
        bannerType = dataJson.optInt("bannertype");

        recommendurl = dataJson.optString("recommendurl");
        commenturl = dataJson.optString("commenturl");
        detailurltype = dataJson.optInt("detailurltype");
    }

}
