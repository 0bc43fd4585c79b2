/*
 * Requests information for one date for the logged-in account. buildBody encrypts the account, its
 * st value and the date as JSON. handleResponse passes the reply through ResponseUtils and, when
 * its code is zero, parseResult keeps the whole root object for getResult.
 */
package com.solrovia.account.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.utils.ResponseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DateInfoRequestor extends BaseRequestor {

	private int date;
	private JSONObject result;

	public DateInfoRequestor(Context context, int date) {
		super(context, ApiUrls.getDateInfoUrl());
		needLogin = true;
		this.date = date;
	}

	@Override
	public void parseResult(JSONObject json) throws Exception {
		if (json != null) {
			result = json;
		}
	}

	@Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    @Override
	protected byte[] buildBody() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Stays null when no account is logged in or when encoding or encryption throws, so no
		// body is built in those cases.
		byte[] body = null;
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			params.put("date", date);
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

	@Override
	protected synchronized boolean handleResponse(String response) throws JSONException, Exception {
		boolean result = ResponseUtils.checkResponse(this, response);
		if (result) {
			String json = ResponseUtils.getContent(response);
			if (TextUtils.isEmpty(json)) {
				return false;
			}
			JSONObject root = new JSONObject(json);
			// getInt throws JSONException if code is missing; any non-zero code goes to
			// handleErrorCode, and the call returns false without touching result.
			int flag = root.getInt("code");
			if (flag != 0) {
				handleErrorCode(flag);
				return false;
			}
			parseResult(root);
		}
		return result;
	}

	/**
	 * Null until a response with code 0 has been parsed.
	 */
	public JSONObject getResult() {
		return result;
	}
}
