/*
 * Sends a phone number and its verification code for the logged-in account, then reacts to the
 * reply. The body is an encrypted JSON map of account, st, mobile number and code. When the
 * reply's isupgrade field is true, parseJson asks for fresh user info through the EventBus and
 * opens a popup.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 绑定手机验证
 * 
 */
public class VerifyMobileRequest extends BaseRequestor {

    private String mobileNumber;
    
    private String verifyCode;

    /**
     * Holds the last isupgrade string read by parseJson; optString leaves it empty when the key is
     * missing.
     */
    private String isUpgrade;
    
    public VerifyMobileRequest(Context context, String mobileNumber,
            String verifyCode) {
        super(context, ApiUrls.getVerifyMobileUrl());
        this.requiresLogin = true;
        this.mobileNumber = mobileNumber;
        this.verifyCode = verifyCode;
    }
    
	@Override
	public void parseJson(JSONObject response) throws Exception {
		if (null != response) {
			this.isUpgrade = response.optString("isupgrade");
			// Only the exact strings "true" and "TRUE" count, so "True" or a missing key does
			// nothing. context is the field inherited from the superclass.
			if ("true".equals(this.isUpgrade) || "TRUE".equals(this.isUpgrade)) {
				EventBus.fireEvent(AppEvent.REQUEST_ACCOUNT_USERINFO);
				PopupHelper.show(context, 6, true);
			}
		}
	}


	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	protected byte[] getPostData() {
	    byte[] result = null;
	    
        // Returns null unless an account is both logged in and cached.
        if (AccountManager.isLoggedIn()
                && AccountManager.getAccount() != null) {
            
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("account", AccountManager.getAccount().account);
            map.put("st", AccountManager.getAccount().st);
            
            map.put("mobilenumber", this.mobileNumber);
            map.put("verifycode", this.verifyCode);
            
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

    /**
     * @return the mobileNumber
     */
    public String getMobileNumber() {
        return mobileNumber;
    }
}
