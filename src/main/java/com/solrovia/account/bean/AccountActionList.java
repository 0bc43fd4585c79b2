/*
 * Holds one page of the activity list with its two cursor strings, reddigg and callback. It is
 * filled from JSON by initDataFromJson, with each entry parsed by ActivityInfo.
 */
package com.solrovia.account.bean;

import com.solrovia.account.model.ActivityInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of the account's activity list with its paging cursor. */
public class AccountActionList {
	public String reddigg;
	public String callback;
	public List<ActivityInfo> actionInfoArrayList = new ArrayList<ActivityInfo>();

	public void initDataFromJson(JSONObject json) throws JSONException {
		// optString gives "" when a key is missing, so the cursors are never null after parsing.
		reddigg = json.optString("reddigg");
		callback = json.optString("callback");
		JSONArray array = json.optJSONArray("list");
		// Entries are appended without clearing first, so a second call adds to the first page.
		for (int i = 0; array != null && i < array.length(); i++) {
			ActivityInfo info = new ActivityInfo();
			// getJSONObject throws JSONException on an entry that is not an object.
			info.initDataFromJson(array.getJSONObject(i));
			actionInfoArrayList.add(info);
		}
	}
}
