package com.solrovia.account.model;

import org.json.JSONObject;

/** A red bag: what was won and when the next one opens. */
public class GiftResult {
	public String amount;
	public int prizetype;
	public int lastredbagindex;
	public int countdown;
	public boolean hasredbag;

	public boolean isHasRedBag() {
		return hasredbag;
	}

	public void initDataFromJson(JSONObject json) {
		amount = json.optString("amount");
		prizetype = json.optInt("prizetype");
		lastredbagindex = json.optInt("lastredbagindex");
		countdown = json.optInt("countdown");
		hasredbag = "true".equalsIgnoreCase(json.optString("hasredbag"));
	}
}
