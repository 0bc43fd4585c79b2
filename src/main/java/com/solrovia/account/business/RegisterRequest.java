package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.Map;

/** Registers an account with a user name and password and logs it in. */
public class RegisterRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public RegisterRequest(Context context, String username, String password, int deviceid, String machineCode) {
		super(context, ApiUrls.build("/user/register"));
		params.put("account", username);
		params.put("pwd", password);
		params.put("deviceid", deviceid);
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
