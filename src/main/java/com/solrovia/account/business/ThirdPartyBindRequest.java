package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Binds a QQ or WeChat identity to an account given with its password. */
public class ThirdPartyBindRequest extends SessionRequest {
	public ThirdPartyBindRequest(Context context, String account, String password, int ctype, String openid, String token) {
		super(context, ApiUrls.build("/user/thirdbind"));
		params.put("account", account);
		params.put("pwd", password);
		params.put("ctype", ctype);
		params.put("openid", openid);
		params.put("token", token);
	}
}
