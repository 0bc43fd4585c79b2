/*
 * Home card content parsed from JSON: txt and img become string arrays, and icon and link become
 * lists of IconBean and LinkBean. Each section is optional and is left untouched when its key is
 * absent. A null argument only sets isNullJson.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCardBean implements Serializable {

    public String[] txt;// 展示的文字内容
    public String[] img;// 展示的图片地址
    public List<IconBean> mIconBean;
    public List<LinkBean> mLinkBean;

    /**
     * True only after a parse is given null; a later parse never resets it to false.
     */
    public boolean isNullJson = false;

    public void initDataFromJson(JSONObject mJsonObject) throws JSONException {

        if (mJsonObject != null) {
            // txt
            if (mJsonObject.has("txt")) {
                // getJSONArray throws JSONException if txt is present but is not an array.
                JSONArray array = mJsonObject.getJSONArray("txt");
                if (array != null) {
                    int length = array.length();
                    // A new array replaces the old one, sized to match the JSON array; an empty
                    // JSON array gives a zero-length array.
                    txt = new String[length];
                    for (int i = 0; i < length; i++) {
                        txt[i] = array.getString(i);
                    }
                }
            }
            // img
            if (mJsonObject.has("img")) {
                JSONArray array = mJsonObject.getJSONArray("img");
                if (array != null) {
                    int length = array.length();
                    img = new String[length];
                    for (int i = 0; i < length; i++) {
                        img[i] = array.getString(i);
                    }
                }
            }

            // icon
            if (mJsonObject.has("icon")) {
                // Unlike txt and img, optJSONArray returns null for a non-array value, leaving
                // mIconBean as it was.
                JSONArray array = mJsonObject.optJSONArray("icon");
                if (array != null) {
                    if (mIconBean == null) {
                        mIconBean = new ArrayList<IconBean>();
                    }
                    // The list is reused and cleared, so a re-parse replaces the earlier icons.
                    mIconBean.clear();
                    IconBean temp;
                    for (int i = 0; i < array.length(); i++) {
                        temp = new IconBean();
                        temp.initDataFromJson(array.getJSONObject(i));
                        mIconBean.add(temp);
                    }
                }
            }

            // link
            if (mJsonObject.has("link")) {
                JSONArray array = mJsonObject.optJSONArray("link");
                if (array != null) {
                    if (mLinkBean == null) {
                        mLinkBean = new ArrayList<LinkBean>();
                    }
                    // Reused and cleared in the same way as the icon list.
                    mLinkBean.clear();
                    LinkBean temp;
                    for (int i = 0; i < array.length(); i++) {
                        temp = new LinkBean();
                        temp.initDataFromJson(array.getJSONObject(i));
                        mLinkBean.add(temp);
                    }
                }
            }


        } else {
            //没有返回
            isNullJson = true;
        }
    }


}
