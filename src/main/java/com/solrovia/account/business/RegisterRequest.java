/*
 * Sends new-account credentials and, on success, stores the reply's account as the logged-in one
 * through keepAccount.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Registers an account with a user name and password and logs it in. */
public class RegisterRequest extends SessionRequest {
	public RegisterRequest(Context context, String username, String password, int deviceid, String machineCode) {
		super(context, ApiUrls.build("/user/register"));
		// This put replaces any session account that the SessionRequest constructor stored under
		// the same key.
		params.put("account", username);
		params.put("pwd", password);
		params.put("deviceid", deviceid);
		params.put("machinecode", machineCode);
	}

	/**
	 * Lets subclasses reuse the account-keeping parse with their own URL and params.
	 */
	RegisterRequest(Context context, String url) {
		super(context, url);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		SessionRequest.keepAccount(root);
	}
}
