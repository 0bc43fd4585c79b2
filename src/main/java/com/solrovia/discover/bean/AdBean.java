/*
 * Ad list entry parsed from server JSON and converted into the ad factory's own AdBean model.
 * initDataFromJson fills the fields, and getAdFactoryBean copies them, plus the inherited
 * adShowType, into a new factory object.
 */
package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 广告列表.
 */
public class AdBean extends AdBaseBean {

    public String adId;// 广告id
    public int adSource;// 广告来源
    public int adSdkType;// adtype
    public int index;// 广告顺序位.
    public String adaccount;//广告账户号
    public int adshowplace;//广告位置信息

    @Override
    public String toString() {
        // Leaves out adaccount and adshowplace.
        return "AdBean{" +
                "adtype=" + adSdkType +
                ", index=" + index +
                ", adsource=" + adSource +
                ", adid='" + adId + '\'' +
                '}';
    }

    @Override
    public void initDataFromJson(JSONObject mJsonObject) throws JSONException {
        // optString and optInt do not throw on missing keys: an absent string becomes an empty
        // string and an absent number becomes 0.
        adId = mJsonObject.optString("adid");
        adSource = mJsonObject.optInt("adsource");
        adSdkType = mJsonObject.optInt("adtype");
        index = mJsonObject.optInt("index");
        adaccount = mJsonObject.optString("adaccount");
        adshowplace = mJsonObject.optInt("adshowplace");
    }

    /**
     * 转换为广告工厂需要的类.
     * @return 广告工厂使用的广告信息
     */
    public com.solrovia.mobo.ads.model.AdBean getAdFactoryBean() {
        // Builds a new object on each call; adShowType is copied from the base class, but adType
        // and tag are not.
        com.solrovia.mobo.ads.model.AdBean adFactoryBean = new com.solrovia.mobo.ads.model.AdBean();
        adFactoryBean.adId = adId;
        adFactoryBean.adSource = adSource;
        adFactoryBean.adtype = adSdkType;
        adFactoryBean.index = index;
        adFactoryBean.adaccount = adaccount;
        adFactoryBean.adshowplace = adshowplace;
        adFactoryBean.adShowType = adShowType;
        return adFactoryBean;
    }

}
