/*
 * Serializable holder for one ad slot plus lists of ad ids per network, filled from server JSON.
 * initDataFromJson reads the common fields of one entry. initAdDataFromJson scans grouped lists
 * and keeps the ad ids for source 4, for source 2 with showtype 5, and for source 2 with showtype
 * 3 in three separate arrays. Unlike AdBean, isNativeAd is set directly by the caller instead of
 * being derived.
 */
package com.solrovia.mobo.ads.model;

import android.view.ViewGroup;
import android.widget.Button;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdItemData implements Serializable {
	// 默认广告位置 1启动页面，2banner,3插屏，4推荐位
	// 广告类型 1 公司自己数据 2原生数据 3激励视频 4插屏
	// 其他字段都从接口获得 index 广告轮播优先级
	// 广告轮播优先级 adsource 广告来源，1讯飞，2google,4广点通
	// 公共字段
	public String adId;// 广告id
	public int adSource;// 广告来源，1讯飞，2google,4广点通
	public int adtype;// 广告类型 1 公司自己数据 2原生数据 3激励视频 4插屏
	public int index;// 广告轮播优先级
	public String adaccount;

	public int adshowplace;// 默认广告位置 1启动页面，2banner,3插屏，4推荐位 5 视频
	public boolean isNativeAd = false;// 原生广告还是普通广告
	
	public int placeId;

	/**
	 * The id arrays stay null until initAdDataFromJson finds a matching group whose adlist is not
	 * empty.
	 */
	public String[] googleAdBig = null;
	public String[] googleAdSmall = null;
	public String[] gdtAdId = null;

	public Button splashAdButton;
	public ViewGroup splashAdImage;

	public int adShowType;

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		adId = jsonObject.optString("adid");
		adSource = jsonObject.optInt("adsource");
		adtype = jsonObject.optInt("adtype");
		index = jsonObject.optInt("index");
		adaccount = jsonObject.optString("adaccount");

		adshowplace = jsonObject.optInt("adshowplace");
	}

	/**
	 * Stores the flag as given; no check against adSource or adshowplace.
	 */
	public void setAdModle(boolean isNativeAd) {
		this.isNativeAd = isNativeAd;
	}

	public void setSplashAdButton(Button btn, ViewGroup group) {
		this.splashAdButton = btn;
		this.splashAdImage = group;
	}
	
	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}
	
	// 解析广点通和谷歌的广告id
	public void initAdDataFromJson(JSONArray jsonArray) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject indexObject = jsonArray.optJSONObject(i);
				int adSourceTag = indexObject.optInt("adsource");
				int adShowType = indexObject.optInt("showtype");

				if (adSourceTag == 4) { // 广点通广告
					JSONArray innerJsonArray = indexObject
							.optJSONArray("adlist");
					if (innerJsonArray.length() > 0) {
						// The array is sized by the first matching adlist only. A later matching
						// group overwrites from index 0, so a shorter list keeps the older tail
						// ids, and a longer one throws at the end of the array, which ends the
						// scan.
						if (gdtAdId == null) {
							gdtAdId = new String[innerJsonArray.length()];
						}
						for (int d = 0; d < innerJsonArray.length(); d++) {
							JSONObject innerIndexObject = innerJsonArray
									.optJSONObject(d);
							// The local adId shadows the field; only the array slot is written.
							String adId = innerIndexObject.optString("adid");
							gdtAdId[d] = adId;
						}
					}
				} else if (adSourceTag == 2 && adShowType == 5) { // 谷歌大图
					JSONArray innerJsonArray = indexObject
							.optJSONArray("adlist");
					if (innerJsonArray.length() > 0) {
						if (googleAdBig == null) {
							googleAdBig = new String[innerJsonArray.length()];
						}
						for (int d = 0; d < innerJsonArray.length(); d++) {
							JSONObject innerIndexObject = innerJsonArray
									.optJSONObject(d);
							String adId = innerIndexObject.optString("adid");
							googleAdBig[d] = adId;
						}
					}
				} else if (adSourceTag == 2 && adShowType == 3) { // 谷歌小图
					JSONArray innerJsonArray = indexObject
							.optJSONArray("adlist");
					if (innerJsonArray.length() > 0) {
						if (googleAdSmall == null) {
							googleAdSmall = new String[innerJsonArray.length()];
						}
						for (int d = 0; d < innerJsonArray.length(); d++) {
							JSONObject innerIndexObject = innerJsonArray
									.optJSONObject(d);
							String adId = innerIndexObject.optString("adid");
							googleAdSmall[d] = adId;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
