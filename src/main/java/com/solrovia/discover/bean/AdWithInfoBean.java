/*
 * Ad entry whose target content is a NewsBean; all parsing is handed to that bean.
 */
package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:  有标签的广告bean.
 *
 */
public class AdWithInfoBean extends AdBaseBean {

    /**
     * 广告指向的目标内容.
     */
    public NewsBean adInfoBean;

    /**
     * Created up front so initDataFromJson can hand off without a null check.
     */
    public AdWithInfoBean() {
        adInfoBean = new NewsBean();
    }

    @Override
    public void initDataFromJson(JSONObject mJsonObject) throws JSONException {
        if (mJsonObject != null) {
            adInfoBean.initDataFromJson(mJsonObject);
        }
    }

}
