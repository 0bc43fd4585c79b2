/*
 * Pages through comment replies from lastid onward and keeps the reply's data object for the
 * caller.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Fetches a page of replies to the user's comments. */
public class CommentRequest extends SessionRequest {
	private JSONObject result;

	public CommentRequest(Context context, String lastId, String redCount, int pageSize) {
		super(context, ApiUrls.build("/user/comments"));
		params.put("lastid", lastId);
		params.put("redcount", redCount);
		params.put("pagesize", pageSize);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		// If data is missing, getJSONObject throws, so result stays null and getResponse returns
		// null.
		result = root.getJSONObject("data");
	}

	public JSONObject getResponse() {
		return result;
	}
}
