/*
 * Serializable description of one ad slot, filled from the ad server's JSON and later passed to
 * the plugin through AdBeanConverter. initDataFromJson reads a single ad entry. initAdDataFromJson
 * reads a batch response and builds a spare AdBean for each group, keyed in mCacheAdBean by its
 * adshowplace. setAdModle derives isNativeAd from adSource and adshowplace, so it has to run after
 * the JSON fields are set. The isShow, isFail, isClick and adErrorCode fields carry per-load
 * outcome state.
 */
package com.solrovia.mobo.ads.model;

import android.view.ViewGroup;
import android.widget.Button;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBean implements Serializable {
    //默认广告位置     1启动页面，2banner,3插屏，4推荐位 5 视频
    //广告类型        1 公司自己数据 2原生数据 3激励视频 4插屏 
    //其他字段都从接口获得
    // index  广告轮播优先级
    //广告轮播优先级	adsource      广告来源，1讯飞，2google,4广点通
    public String adId; //  广告id
    public int adSource; //广告来源 1讯飞，2google,4广点通
    public int adtype;   //广告类型 1 公司自己数据 2原生数据 3激励视频 4插屏 
    public int index;    //广告轮播优先级
    public String adaccount;

    public boolean isSpareAd;
    public int adshowplace;//默认广告位置         1启动页面，2banner,3插屏，4推荐位 5 视频
    public boolean isNativeAd = false;// 原生广告还是普通广告
    public Button splashAdButton; //要加入到启动屏带入的Button
    public ViewGroup splashAdImage;//需要插入启动页面的图片
    
    public int adShowType;
    public int placeId;
    
    /**
     * Spare ads keyed by adshowplace; filled only by initAdDataFromJson, and AdCacheManager
     * exposes it as its in-memory cache map.
     */
    public Map<Integer, AdBean> mCacheAdBean = new HashMap<Integer, AdBean>();
    
    //广告是否加载成功或者广告是否跳转状态
    public boolean isShow = false;
    public boolean isFail = false;
    public boolean isClick = false;
    public int adErrorCode = 0;

    /**
     * Missing keys fall back to optString/optInt defaults (empty string, 0), so absent fields
     * never throw here.
     */
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        adId = jsonObject.optString("adid");
        adSource = jsonObject.optInt("adsource");
        adtype = jsonObject.optInt("adtype");
        index = jsonObject.optInt("index");
        adaccount = jsonObject.optString("adaccount");

        adshowplace = jsonObject.optInt("adshowplace");
    }

    /**
     * Decision table: source 4 is non-native at places 1 and 2 and native elsewhere (e.g. place 3
     * gives true); source 2 is never native; source 7 is non-native only at place 1; every other
     * source is native.
     */
    public void setAdModle() {
        switch (adSource) {
            case 4:  //广点通原生广告
                switch (adshowplace) {
                    case 1: //启动页广告
                    case 2: //banner 广告
                        isNativeAd = false;
                        break;
                    default:
                        isNativeAd = true;
                        break;
                }
                break;
            case 2:  //goodle 广告
                isNativeAd = false;
                break;
            case 7:
                switch (adshowplace) {
                    case 1: //启动页
                        isNativeAd = false;
                        break;
                    default:
                        isNativeAd = true;
                        break;
                }
                break;
            default:
                isNativeAd = true;
                break;
        }
    }

    public void setSplashAdButton(Button btn,ViewGroup group) {
        this.splashAdButton = btn;
        this.splashAdImage = group;
    }
    public void setPlaceId(int placeId){
    	this.placeId = placeId;
    }

    // 解析备用广告，按广告位置缓存
    public void initAdDataFromJson(JSONArray jsonArray) {
        try {

            // Only the first entry of each group's adlist is used. A later group with the same
            // adshowplace replaces the earlier bean in the map.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject indexObject = jsonArray.optJSONObject(i);
                int adShowType = indexObject.optInt("showtype");
                JSONArray innerJsonArray = indexObject.optJSONArray("adlist");

                // A group with no adlist throws here; the catch below ends the loop, and the
                // entries already added stay in the map.
                if (innerJsonArray.length() > 0) {
                    JSONObject obj = innerJsonArray.optJSONObject(0);
                    AdBean bean = new AdBean();
                    bean.initDataFromJson(obj);
                    bean.adShowType = adShowType;
                    // Called after initDataFromJson because the native decision reads adSource and
                    // adshowplace.
                    bean.setAdModle();
                    bean.isSpareAd = true;
                    mCacheAdBean.put(bean.adshowplace, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Map<Integer, AdBean> getmCacheAdBean(){
    	return mCacheAdBean;
    }
    public boolean getIsSpareAd(){
    	return isSpareAd;
    }
}
