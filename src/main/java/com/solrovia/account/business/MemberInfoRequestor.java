package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.Map;

/** Fetches the user's membership. */
public class MemberInfoRequestor extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();
	private JSONObject result;

	public MemberInfoRequestor(Context context, int pageSize, int pageNum) {
		super(context, ApiUrls.build("/vip/member"));
		needLogin = true;
		params.put("pagesize", pageSize);
		params.put("pagenum", pageNum);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		result = root;
	}

	public JSONObject getJsonResult() {
		return result;
	}
}
