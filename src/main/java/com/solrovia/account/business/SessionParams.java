package com.solrovia.account.business;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The body of an account request: the session's account and token with the request's own keys, encrypted. */
final class SessionParams {

	static Map<String, Object> create() {
		Map<String, Object> params = new HashMap<String, Object>();
		AccountInfo info = AccountManager.getAccount();
		if (info != null) {
			params.put("account", info.account);
			params.put("st", info.st);
		}
		return params;
	}

	static byte[] encrypt(Map<String, Object> params) {
		try {
			byte[] body = JSON.toJSONString(params).getBytes("UTF-8");
			return Crypto.encrypt(body, body.length, AppContext.encryptKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Keeps the account record of a login reply's data as the logged-in account. */
	static AccountInfo keepAccount(JSONObject root) throws JSONException {
		AccountInfo info = new AccountInfo();
		info.initDataFromJson(root.getJSONObject("data"));
		AccountManager.setAccount(info);
		return info;
	}
}
