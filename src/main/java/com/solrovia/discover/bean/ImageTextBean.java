/*
 * Text-and-image pair read from JSON; unlike its neighbours, its parser declares no checked
 * exception.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageTextBean implements Serializable {

    public final static String TIME_TAG = "time_tag";
    public String text;// 文本
    public String image;// 图片地址

    public void initDataFromJson(JSONObject mJsonObject) {
        if (mJsonObject != null) {
            // Null leaves both fields unchanged; absent keys give empty strings.
            image = mJsonObject.optString("image");
            text = mJsonObject.optString("text");
        }
    }

}
