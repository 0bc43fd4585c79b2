package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Asks whether an account (a mobile number) is registered. */
public class CheckAccountRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public CheckAccountRequest(Context context, String mobileNumber, int ctype) {
		super(context, ApiUrls.build("/user/checkaccount"));
		params.put("mobilenumber", mobileNumber);
		params.put("ctype", ctype);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
