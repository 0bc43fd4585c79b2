/*
 * Asks for one page of membership data by page size and page number.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Fetches the user's membership. */
public class MemberInfoRequestor extends SessionRequest {
	private JSONObject result;

	public MemberInfoRequestor(Context context, int pageSize, int pageNum) {
		super(context, ApiUrls.build("/vip/member"));
		params.put("pagesize", pageSize);
		params.put("pagenum", pageNum);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		// Keeps the whole reply, not just its data object, so callers read data and any top-level
		// fields themselves.
		result = root;
	}

	public JSONObject getJsonResult() {
		return result;
	}
}
