package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.Map;

/** Logs in with a QQ or WeChat identity and keeps the account. */
public class ThirdPartyLoginRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public ThirdPartyLoginRequest(Context context, String st, String account, int ctype, String machineCode) {
		super(context, ApiUrls.build("/user/thirdlogin"));
		params.put("st", st);
		params.put("account", account);
		params.put("ctype", ctype);
		params.put("machinecode", machineCode);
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
