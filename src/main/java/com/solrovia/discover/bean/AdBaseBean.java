/*
 * Abstract base for ad entries; subclasses override the empty initDataFromJson to fill their own
 * fields from server JSON.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 广告属性.
 */
public abstract class AdBaseBean implements Serializable {

    /**
     * 类型.
     */
    public  int adType;
    /**
     * 展示类型.
     */
    public int adShowType;
    /**
     * 标记.
     */
    public int tag;

    /**
     * Does nothing by default, so these base fields stay 0 unless set elsewhere.
     */
    public void initDataFromJson(JSONObject mJsonObject) throws JSONException {

    }

}
