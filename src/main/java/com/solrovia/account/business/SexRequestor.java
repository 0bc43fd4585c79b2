/*
 * Submits a new sex value for the logged-in account as an encrypted JSON body of account, st and
 * sex; the reply is not parsed into any field.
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

public class SexRequestor extends BaseRequestor{
	
	
	/**
	 * The constructor argument always replaces the default 0 and is sent without range checks.
	 */
	private int sex = 0;
	
	public SexRequestor(Context context,int sex) {
		super(context, ApiUrls.getModifySexUrl());
		needLogin = true;
		this.sex = sex;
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
		byte[] body = null;
		// Without a logged-in account the map is never filled and null is returned.
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			params.put("sex", sex);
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
	 * Echoes the requested value, not one read back from the server.
	 */
	public int getSex() {
		return sex;
	}

	
	

}
