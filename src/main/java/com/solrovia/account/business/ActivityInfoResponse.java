/*
 * Builds the session request for an activity's details from its id and the machine code, and keeps
 * the response's data object.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Fetches an activity's share text (title, summary, image, page). */
public class ActivityInfoResponse extends SessionRequest {
	private JSONObject result;

	public ActivityInfoResponse(Context context, int activityId, String machineCode) {
		super(context, ApiUrls.build("/user/activityinfo"));
		params.put("activityid", activityId);
		params.put("machinecode", machineCode);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		// Throws if "data" is missing or not an object, leaving getJsonObject returning null.
		result = root.getJSONObject("data");
	}

	public JSONObject getJsonObject() {
		return result;
	}
}
