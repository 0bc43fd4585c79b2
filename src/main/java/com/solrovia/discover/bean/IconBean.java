package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A coloured label shown on a feed card. */
public class IconBean implements Serializable {

	public String name;
	public String color;

	public void initDataFromJson(JSONObject json) throws JSONException {
		name = json.optString("name");
		color = json.optString("color");
	}
}
