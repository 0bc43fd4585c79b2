/*
 * Fetches information for one month for the logged-in account. buildBody puts st, account, the
 * month and the device machine code into a JSON map and encrypts it. handleResponse runs the reply
 * through ResponseUtils and records its message. Only on code 0 does it pass the root object to
 * parseResult, whose stored JSONObject is what getResult returns.
 */
package com.solrovia.account.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ResponseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthInfoRequestor extends BaseRequestor {

    private int month;

    public MonthInfoRequestor(Context context, int month) {
        super(context, ApiUrls.getMonthInfoUrl());
        needLogin = true;
        this.month = month;
    }

    /**
     * Declared after the constructor but set only by parseResult; stays null until a code-0 reply
     * arrives.
     */
    private JSONObject result;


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
        byte[] body = null;
        if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
            params.put("st", AccountManager.getAccount().st);
            params.put("account", AccountManager.getAccount().account);
            params.put("month", month);
            // The device id comes from AnalyticsConstants.machineCode, not from a constructor
            // argument.
            params.put("devid", AnalyticsConstants.machineCode);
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
            // The message is recorded before the code is read, so callers have it even when a
            // missing or non-zero code ends the call; optString yields an empty string when
            // message is absent.
            setMessage(root.optString("message"));
            int flag = root.getInt("code");
            if (flag != 0) {
                handleErrorCode(flag);
                return false;
            }
            parseResult(root);
        }
        return result;
    }

    public JSONObject getResult() {
        return result;
    }
}
