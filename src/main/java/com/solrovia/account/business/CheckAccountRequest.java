package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Asks whether an account (a mobile number) is registered. */
public class CheckAccountRequest extends SessionRequest {
	public CheckAccountRequest(Context context, String mobileNumber, int ctype) {
		super(context, ApiUrls.build("/user/checkaccount"));
		params.put("mobilenumber", mobileNumber);
		params.put("ctype", ctype);
	}
}
