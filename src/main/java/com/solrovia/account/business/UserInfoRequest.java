package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Logs in (silently by device, or with a name and password) or refreshes the account, and keeps it. */
public class UserInfoRequest extends SessionRequest {
	/** Silent login: the kept session if it is still valid, else this device's account. */
	public UserInfoRequest(Context context, String machineCode, int actiontype) {
		super(context, ApiUrls.build("/user/autologin"));
		params.put("machinecode", machineCode);
		params.put("actiontype", actiontype);
	}

	/** Login type 1 email, 3 mobile, 4 WeChat. */
	public UserInfoRequest(Context context, String name, String pwd, String machineCode, int loginType) {
		super(context, ApiUrls.build("/user/login"));
		params.put("account", name);
		params.put("pwd", pwd);
		params.put("machinecode", machineCode);
		params.put("logintype", loginType);
	}

	/** Refreshes the given session's account. */
	public UserInfoRequest(Context context, String account, String st) {
		super(context, ApiUrls.build("/user/info"));
		params.put("account", account);
		params.put("st", st);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		SessionRequest.keepAccount(root);
	}
}
