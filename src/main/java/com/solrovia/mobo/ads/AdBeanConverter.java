/*
 * Converts an AdBean into the MoboAdFactoryBean that the ad plugin consumes, copying the
 * request-level fields one by one. toFactoryBean and toFactoryBeanMap call each other, so spare
 * ads nested in mCacheAdBean are converted at every depth. The status fields isShow, isFail,
 * isClick and adErrorCode are not carried over.
 */
package com.solrovia.mobo.ads;

import com.solrovia.mobo.ads.model.AdBean;
import com.mobo.plugin.data.MoboAdFactoryBean;

import java.util.HashMap;
import java.util.Map;

/**
 * AdBean 转换
 */
public class AdBeanConverter {
    public static MoboAdFactoryBean toFactoryBean(AdBean bean) {
        MoboAdFactoryBean factoryBean = new MoboAdFactoryBean();
        factoryBean.adtype = bean.adtype;
        factoryBean.index = bean.index;
        factoryBean.adSource = bean.adSource;
        factoryBean.adId = bean.adId;
        factoryBean.adaccount = bean.adaccount;
        factoryBean.adshowplace = bean.adshowplace;
        factoryBean.isNativeAd = bean.isNativeAd;
        factoryBean.splashAdButton = bean.splashAdButton;
        factoryBean.splashAdImage = bean.splashAdImage;
        factoryBean.adShowType = bean.adShowType;
        factoryBean.placeId = bean.placeId;
        // A null or empty spare-ad map is skipped, so the factory bean's own mCacheAdBean stays at
        // its default.
        if (bean.mCacheAdBean != null && bean.mCacheAdBean.size() != 0){
            factoryBean.mCacheAdBean = toFactoryBeanMap(bean.mCacheAdBean);
        }
        factoryBean.isSpareAd = bean.isSpareAd;
        return factoryBean;
    }
    /**
     * Builds a new HashMap under the same placement keys; each value goes through toFactoryBean,
     * so nested maps are converted as well.
     */
    private static Map<Integer, MoboAdFactoryBean> toFactoryBeanMap(Map<Integer, AdBean> map){
        Map<Integer, MoboAdFactoryBean> temp = new HashMap<Integer,MoboAdFactoryBean>();
        for (Map.Entry<Integer, AdBean> entry : map.entrySet()) {
            temp.put(entry.getKey(),toFactoryBean(entry.getValue()));
        }
        return temp;
    }
}
