/*
 * Builds the session request for one page of activities from the cursor, machine code, page size
 * and reddigg value.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Fetches a page of the account's activities from a paging cursor. */
public class ActionListRequest extends SessionRequest {
	private JSONObject result;

	public ActionListRequest(Context context, String cursor, String machineCode, int pageSize, String reddigg) {
		super(context, ApiUrls.build("/user/actions"));
		// The cursor is sent under the key "callback".
		params.put("callback", cursor);
		params.put("machinecode", machineCode);
		params.put("count", pageSize);
		params.put("reddigg", reddigg);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		// getJSONObject throws when "data" is missing or not an object, so the result stays null
		// in that case.
		result = root.getJSONObject("data");
	}

	public JSONObject getResponseJson() {
		return result;
	}
}
