package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Binds a QQ or WeChat identity to an account given with its password. */
public class ThirdPartyBindRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public ThirdPartyBindRequest(Context context, String account, String password, int ctype, String openid, String token) {
		super(context, ApiUrls.build("/user/thirdbind"));
		params.put("account", account);
		params.put("pwd", password);
		params.put("ctype", ctype);
		params.put("openid", openid);
		params.put("token", token);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
