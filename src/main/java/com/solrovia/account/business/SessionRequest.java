package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** An account request whose body is the session's account and token with the request's own params, encrypted. */
public class SessionRequest extends BaseRequestor {
	protected final Map<String, Object> params = new HashMap<String, Object>();

	public SessionRequest(Context context, String url) {
		super(context, url);
		AccountInfo info = AccountManager.getAccount();
		if (info != null) {
			params.put("account", info.account);
			params.put("st", info.st);
		}
	}

	@Override
	protected byte[] buildBody() {
		try {
			byte[] body = JSON.toJSONString(params).getBytes("UTF-8");
			return Crypto.encrypt(body, body.length, AppContext.encryptKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Keeps the account record of a login reply's data as the logged-in account. */
	static void keepAccount(JSONObject root) throws JSONException {
		AccountInfo info = new AccountInfo();
		info.initDataFromJson(root.getJSONObject("data"));
		AccountManager.setAccount(info);
	}
}
