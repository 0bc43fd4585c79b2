package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A named link shown on a feed card. */
public class LinkBean implements Serializable {

	public String name;
	public String url;

	public void initDataFromJson(JSONObject json) throws JSONException {
		name = json.optString("name");
		url = json.optString("url");
	}
}
