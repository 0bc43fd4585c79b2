/*
 * Weather snapshot parsed from the content object of a response. Current conditions come from its
 * nested weather object, and a local refresh time is stamped at parse time.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气信息
 */
public class WeatherBean implements Serializable {

	public String city;// 城市名字
	public String pubDate;// 发布时间
	public int humidity;// 湿度
	public String pm;// 污染
	public String warning;
	public String climate;// 气候描述 “晴，阴”
	public String icon;
	public int highTemp;
	public int lowTemp;
	public int temp;
	public String refresh_time; // 更新时间

	public void initDataFromJson(JSONObject userjson) throws JSONException {

		if (userjson != null) {
			// 因为得到内容都在这一级中的
			JSONObject mJsonObject = userjson.getJSONObject("content");
				// getJSONObject above throws JSONException if content is missing, in which case no
				// field is set.
				city = mJsonObject.optString("cityName");
				// The publish time is read from the key pudDate.
				pubDate = mJsonObject.optString("pudDate");
				humidity = mJsonObject.optInt("humidity");
				pm = mJsonObject.optString("pm");
				warning = mJsonObject.optString("warning");
				// 接下来是天气情况的解析
				JSONObject dataJsonObj = mJsonObject.getJSONObject("weather");
				if (dataJsonObj != null) {
					climate = dataJsonObj.optString("climate");
					icon = dataJsonObj.optString("icon");
					highTemp = dataJsonObj.optInt("highTemp");
					lowTemp = dataJsonObj.optInt("lowTemp");
					// temp holds the value of nowTemp.
					temp = dataJsonObj.optInt("nowTemp");

				}
			
			// Device clock as 24-hour hours:minutes, for example 14:05, marking when this data was
			// parsed rather than published.
			refresh_time = new SimpleDateFormat("HH:mm").format(new Date());
			
		}
	}

	@Override
	public String toString() {
		// Joins the fields with ||; refresh_time is left out.
		return city + "||" + pubDate + "||" + humidity + "||" + pm + "||"
				+ warning + "||" + climate + "||" + icon + "||" + highTemp + "||"
				+ lowTemp + "||" + temp;
	}

}
