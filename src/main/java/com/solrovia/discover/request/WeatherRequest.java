package com.solrovia.discover.request;

import android.content.Context;

import org.json.JSONObject;

/** The cities the weather service knows: {data[{Id, Name, BaiduCityCode, PinYin}]}. */
public class WeatherRequest extends DiscoverRequestor {

	public WeatherRequest(Context context) {
		super(context, "/weather/cities");
	}

	public JSONObject getJson() {
		return getJsonResult();
	}
}
