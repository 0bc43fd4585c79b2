package com.solrovia.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's yearly membership: 1 when active, and since when. */
public class MemberInfo {
	public int vipState;
	public String vipDate;

	public void parse(JSONObject json) throws JSONException {
		vipState = json.optInt("vipState");
		vipDate = json.optString("vipDate");
	}
}
