package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Logs in with a QQ or WeChat identity and keeps the account. */
public class ThirdPartyLoginRequest extends RegisterRequest {
	public ThirdPartyLoginRequest(Context context, String st, String account, int ctype, String machineCode) {
		super(context, ApiUrls.build("/user/thirdlogin"));
		params.put("st", st);
		params.put("account", account);
		params.put("ctype", ctype);
		params.put("machinecode", machineCode);
	}
}
