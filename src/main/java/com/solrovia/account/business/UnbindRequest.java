package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Unbinds the user's mobile, WeChat or email (by type). */
public class UnbindRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public UnbindRequest(Context context, String type) {
		super(context, ApiUrls.build("/user/unbind"));
		needLogin = true;
		params.put("type", type);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
