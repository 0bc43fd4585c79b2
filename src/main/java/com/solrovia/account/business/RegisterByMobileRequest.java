package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Registers an account with a mobile number and its verification code and logs it in. */
public class RegisterByMobileRequest extends RegisterRequest {
	public RegisterByMobileRequest(Context context, String uname, String pwd, int state, String mobileCode) {
		super(context, ApiUrls.build("/user/registermobile"));
		params.put("account", uname);
		params.put("pwd", pwd);
		params.put("state", state);
		params.put("code", mobileCode);
	}
}
