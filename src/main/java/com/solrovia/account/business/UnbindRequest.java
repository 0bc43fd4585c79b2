package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Unbinds the user's mobile, WeChat or email (by type). */
public class UnbindRequest extends SessionRequest {
	public UnbindRequest(Context context, String type) {
		super(context, ApiUrls.build("/user/unbind"));
		params.put("type", type);
	}
}
