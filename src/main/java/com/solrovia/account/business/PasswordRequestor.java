/*
 * Changes the logged-in account's password. The old and new passwords are written into a JSON map
 * with the account and st, the JSON is encrypted with AppContext.encryptKey, and nothing from the
 * reply is kept.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PasswordRequestor extends BaseRequestor {
	private String oldPassword;
	private String newPassword;

	public PasswordRequestor(Context context, String oldPassword, String newPassword) {
		super(context, ApiUrls.getModifyPasswordUrl());
		needLogin = true;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void parseResult(JSONObject json) throws Exception {
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	protected byte[] buildBody() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Null is returned unless an account is logged in and encoding and encryption both
		// succeed.
		byte[] body = null;
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			// pws_old carries the current password and pws the replacement, so swapping the
			// constructor arguments swaps these fields.
			params.put("pws_old", oldPassword);
			params.put("pws", newPassword);
			String content = JSON.toJSONString(params);
			try {
				body = content.getBytes("UTF-8");
				body = Crypto.encrypt(body, body.length, AppContext.encryptKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return body;
	}

}
