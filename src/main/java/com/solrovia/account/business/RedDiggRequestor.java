/*
 * Sends a callback string, a redDigg value, a count and a device id for the logged-in account, and
 * keeps the parsed reply. The constructor also turns on the inherited encrypt and sign flags and
 * the POST_ENCRYPT post mode, and buildBody encrypts the JSON itself as well. A preference flag
 * read through PreferenceUtil picks the type field; the first build clears it, and the cleared
 * value persists across instances.
 */
package com.solrovia.account.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.commonlib.utils.ResponseUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RedDiggRequestor extends BaseRequestor {
	private int count;
	private String callback = null;
	private String redDigg;
	private String deviceId;

	public JSONObject getResult() {
		return result;
	}

	private JSONObject result;


	public RedDiggRequestor(Context context, String callback,String redDigg,int count, String deviceId) {
		super(context, ApiUrls.getRedDiggUrl());
		needLogin = true;
		this.callback = callback;
		this.redDigg = redDigg;
		this.count=count;
		this.deviceId = deviceId;
		encrypt = true;
		sign = true;
		setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
	}

	

	@Override
	public void parseResult(JSONObject json) throws Exception {
		if (json != null) {
			result =json;
		}
	}

	@Override
	protected byte[] buildBody() {
		Map<String, Object> params = new HashMap<String, Object>();
		byte[] body = null;
		// When not logged in, the preference is left unchanged and null is returned.
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
			params.put("account", AccountManager.getAccount().account);
			params.put("callback", callback);
			params.put("reddigg", redDigg);
			params.put("count", count);
			params.put("devid", deviceId);
			// type 1 only on the first request, 2 afterwards
			if(PreferenceUtil.getBoolean(context, "FIRESTIN_SYSTEM_MESSAGE", true)){
				params.put("type", 1);
			}else{
				params.put("type", 2);
			}
			
			// Cleared on every logged-in build, even if encryption below then fails, so only the
			// first build while the preference is unset or true sends type 1.
			PreferenceUtil.putBoolean(context, "FIRESTIN_SYSTEM_MESSAGE", false);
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
	protected List<NameValuePair> getParams() {
		return null;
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
			// getInt throws when code is missing, before setMessage runs. With code present, the
			// message is stored, and a non-zero code ends in handleErrorCode and false.
			int flag = root.getInt("code");
			setMessage(root.optString("message"));
			if (flag != 0) {
				handleErrorCode(flag);
				return false;
			}
			parseResult(root);
		}
		return result;
	}

}
