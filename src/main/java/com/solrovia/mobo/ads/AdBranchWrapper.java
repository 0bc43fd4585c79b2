/*
 * Thin static facade over AdBranch for the SDK's ad code. initBranch starts the plugin branch and
 * records the ad sources it supports as a comma-separated string in AnalyticsConstants. loadAd
 * converts an AdBean through AdBeanConverter before handing it to AdBranch with the caller's
 * listener; the remaining methods pass straight through.
 */
package com.solrovia.mobo.ads;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.ads.model.AdBean;
import com.mobo.branch.AdBranch;
import com.mobo.plugin.core.ISdkListener;
import com.mobo.plugin.data.MoboAdFactoryBean;
import com.mobo.plugin.external.IFunction;

public class AdBranchWrapper {

    public static void initBranch(Context context, IFunction func, int pluginid, int swich) {
        AdBranch.init(context, func, pluginid, swich);
        // Joins the supported source ids with commas and no trailing comma, e.g. {1, 2, 4} gives
        // "1,2,4"; a null array gives an empty string.
        int[] arrAdsource = AdBranch.getSupportAd();
        StringBuffer strAdsource = new StringBuffer();
        if (arrAdsource != null) {
            for (int i = 0; i < arrAdsource.length; i++) {
                if (i != arrAdsource.length - 1) {
                    strAdsource.append(arrAdsource[i] + ",");
                } else {
                    strAdsource.append(arrAdsource[i]);
                }
            }
        }
        AnalyticsConstants.supportAdSources = new String(strAdsource);

    }
    public static void clearCache(){
        AdBranch.clearCache();
    }
    public static void loadAd(Context context, AdBean bean, ISdkListener listener) {
        MoboAdFactoryBean factoryBean = AdBeanConverter.toFactoryBean(bean);
        AdBranch.loadAdCard(context, factoryBean, listener);
    }
    
    //配置请求参数
    public static void setPluginConfig(String key, int value){
    	AdBranch.setNewPluginConfig(key, value);
    }
    
    public static void setBaseConfig(String key, String value){
    	AdBranch.setBaseConfig(key, value);
    }
}
