/*
 * Label shown under a news item, read from JSON as a name, type and value.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条新闻标签.
 */
public class NewsLabelBean implements Serializable {
    /**
     * 名字
     */
    public String name;
    /**
     * 类型
     */
    public int type;
    /**
     * 值.
     */
    public int value;

    /**
     * 新闻下面的标签 O.
     */
    public final static int NEWS_LABEL_SHOW_FLAG_O = 3;
    /**
     * 新闻下面的标签 T.
     */
    public final static int NEWS_LABEL_SHOW_FLAG_T = 4;


    /**
     * Null leaves the fields unchanged; missing keys give an empty name and 0 for type and value.
     */
    public void initDataFromJson(JSONObject mJsonObject) throws JSONException {
        if (mJsonObject != null) {
            name = mJsonObject.optString("name");
            type = mJsonObject.optInt("type");
            value = mJsonObject.optInt("value");
        }
    }

}
