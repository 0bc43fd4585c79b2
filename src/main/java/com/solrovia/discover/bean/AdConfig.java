package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The reader end-page ad: an SDK ad (type 1) or a topic image (type 2). */
public class AdConfig extends AdBean {

	public int type;
	public String relateurl;
	public String imageurl;

	@Override
	public void initDataFromJson(JSONObject json) throws JSONException {
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			data = json;
		}
		super.initDataFromJson(data);
		type = data.optInt("type");
		relateurl = data.optString("relateurl");
		imageurl = data.optString("imageurl");
	}
}
