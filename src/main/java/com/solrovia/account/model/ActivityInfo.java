/*
 * Fills one campaign's fields from its JSON object; missing keys give 0 or an empty string, and
 * the start and end times are read as longs.
 */
package com.solrovia.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One activity (campaign) of the account's activity list and its share text. */
public class ActivityInfo {
	public int activityId;
	public String activityTitle;
	public String activityrl;
	public String summary;
	public String ExciteImgUrl;
	public long starttime;
	public long endtime;
	public int participatenumber;

	public void initDataFromJson(JSONObject json) throws JSONException {
		activityId = json.optInt("activityId");
		activityTitle = json.optString("activityTitle");
		activityrl = json.optString("activityrl");
		summary = json.optString("summary");
		ExciteImgUrl = json.optString("ExciteImgUrl");
		// Read with optLong so values beyond the int range are kept.
		starttime = json.optLong("starttime");
		endtime = json.optLong("endtime");
		participatenumber = json.optInt("participatenumber");
	}
}
