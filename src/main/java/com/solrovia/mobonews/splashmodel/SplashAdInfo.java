/*
 * Holds one house splash entry parsed from a JSON item; SplashManager reads its image URL, show
 * window, daily limit and click targets, and caches it in LocalConfigStore.
 */
package com.solrovia.mobonews.splashmodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdInfo implements Serializable {

	public int id;
	public String name;
	public String imgUrl;
	public String detailUrl;
	/**
	 * Window bounds in seconds, since SplashManager multiplies them by 1000; absent keys give 0.
	 */
	public Long begintime;
	public Long endtime;
	public int duration;
	public String summary;
	public int placeId;
	public int counteveryday = 1;

	public void initDataFromJson(JSONObject jObject) throws JSONException {
		id = jObject.optInt("id");
		name = jObject.optString("name");
		imgUrl = jObject.optString("imgUrl");
		detailUrl = jObject.optString("detailUrl");
		begintime = jObject.optLong("begintime");
		endtime = jObject.optLong("endtime");
		duration = jObject.optInt("duration");
		summary = jObject.optString("summary");
		placeId = jObject.optInt("placeid");
		// Keeps the default of 1 when the item lacks counteveryday.
		counteveryday = jObject.optInt("counteveryday", counteveryday);
	}

}
