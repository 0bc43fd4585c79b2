/*
 * Requests cash back on a phone top-up amount for the logged-in account. The constructor sets the
 * encrypted, compressed and POST_ENCRYPT options with a fixed key. getPostData encrypts a JSON
 * body holding st, account, money, a fixed activity key and the machine code. parseResponse
 * decides success from the code field inside the response data, not from the envelope check alone.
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
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ResponseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 话费充值返现
 *
 */
public class RebateRequest extends BaseRequestor {

    private double money;

	public RebateRequest(Context context, double money) {
		super(context, ApiUrls.getRebateUrl());
        this.money = money;
		this.requiresLogin = true;
        this.encrypted = true;
        this.compressed = true;
        this.encryptKey = "YOUR_ENCRYPT_KEY";
        this.setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
	}

	@Override
	protected byte[] getPostData() {
        byte[] result = null;
        // Returns null when no one is logged in or no account is cached.
        if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {

            Map<String, Object> map = new HashMap<String, Object>();

            map.put("st", AccountManager.getAccount().st);
            map.put("account", AccountManager.getAccount().account);
            // money is put as a double, so it is serialized as a JSON number rather than a string.
            map.put("money", this.money);
            map.put("actkey", "Rebate2017");
            map.put("machinecode", AnalyticsConstants.machineCode);

            String json = JSON.toJSONString(map);
            try {
                result = json.getBytes("UTF-8");
                result = Crypto.encrypt(result, result.length, AppContext.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
	
	@Override
	protected synchronized boolean parseResponse(String response)
			throws Exception {
		
		// Success needs both the envelope check and a zero code in the data. For example, data
		// {"code":5,"message":"limit"} stores "limit", sets error code 5 and returns false, while
		// {"code":0} runs parseJson and returns true. Empty data returns false without an error
		// code, and a missing code key makes getInt throw.
		boolean success = ResponseUtils.checkResponse(this, response);
		if (success) {
			String jsonData = ResponseUtils.getData(response);
			if (TextUtils.isEmpty(jsonData)) {
				return false;
			}
			JSONObject json = new JSONObject(jsonData);
			int code = json.getInt("code");
			this.setMessage(json.optString("message"));
			if (code != 0) {
				this.setErrorCode(code);
				return false;
			}
			this.parseJson(json);
		}
		return success;
	}

	@Override
	public void parseJson(JSONObject response) throws Exception {
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}
}
