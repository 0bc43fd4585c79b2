/*
 * Image entry with a title, summary, image and link read from JSON.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfoBean implements Serializable {

	public String title; // 描述文字
	public String summary;
	public String imageurl; // 描述文字图标地址
	public String url;
	/**
	 * Width and height are kept as strings, as optString returns them, and are not parsed into
	 * numbers.
	 */
	public String width;
	public String height;

	public void initDataFromJson(JSONObject userjson) throws JSONException {

		if (userjson != null) {
			title = userjson.optString("title");
			summary = userjson.optString("summary");
			imageurl = userjson.optString("imageurl");
			url = userjson.optString("url");
			width = userjson.optString("width");
			height = userjson.optString("height");

		}
	}
}
