/*
 * Asks for the logged-in account's nickname to be changed. buildBody encrypts account, st and the
 * new nick as JSON, and the reply is not parsed into any field.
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

public class NickRequestor extends BaseRequestor {

	private String nick;

	public NickRequestor(Context context, String nick) {
		super(context, ApiUrls.getModifyNickUrl());
		needLogin = true;
		this.nick = nick;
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
		// Stays null when nobody is logged in or encryption throws.
		byte[] body = null;
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			// A null nick is not rejected here.
			params.put("nick", nick);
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

	/**
	 * Returns the nickname passed to the constructor, not a value confirmed by the server.
	 */
	public String getNick() {
		return nick;
	}


}
