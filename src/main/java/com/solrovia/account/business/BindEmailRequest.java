/*
 * Sends a request to bind an email address to the signed-in account. getPostData builds a JSON map
 * of the account name, its st value and the email, encodes it as UTF-8 and passes it through
 * Crypto.encrypt. parseJson reads nothing from the reply, so success is whatever the shared
 * requestor reports.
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

/**
 * 绑定邮箱接口
 * 
 */
public class BindEmailRequest extends BaseRequestor {

    private String email;

	public BindEmailRequest(Context context, String email) {
		super(context, ApiUrls.getBindEmailUrl());
		this.requiresLogin = true;
        this.email = email;
	}
	
	@Override
	protected byte[] getPostData() {
        byte[] result = null;
        // Without an account that is both logged in and cached, the method returns null instead of
        // a body.
        if (AccountManager.isLoggedIn()
                && AccountManager.getAccount() != null) {
            
            Map<String, Object> map = new HashMap<String, Object>();
            
            map.put("account", AccountManager.getAccount().account);
            map.put("st", AccountManager.getAccount().st);
            map.put("email", this.email);
            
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
	public void parseJson(JSONObject response) throws Exception {
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}


    /**
     * Returns the address given to the constructor.
     */
    public String getEmail() {
        return email;
    }
	
}
