package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.Map;

/** Registers an account with a mobile number and its verification code and logs it in. */
public class RegisterByMobileRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public RegisterByMobileRequest(Context context, String uname, String pwd, int state, String mobileCode) {
		super(context, ApiUrls.build("/user/registermobile"));
		params.put("account", uname);
		params.put("pwd", pwd);
		params.put("state", state);
		params.put("code", mobileCode);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		SessionParams.keepAccount(root);
	}
}
