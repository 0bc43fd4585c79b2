/*
 * Builds an encrypted, signed POST that asks whether the guidance tip should appear, and parses
 * the server's showtip flag from the reply. GuidanceManager sends it and reads isShowTip in its
 * success callback.
 */
package com.solrovia.account.popupwindow.guidance;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.commonlib.utils.ResponseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GuidanceRequest extends ApiRequest {

    private String showTip;

    public GuidanceRequest(Context context) {
        super(context, ApiUrls.getGuidanceUrl());
        // Encryption, decryption and signing are all switched on, matching the POST_ENCRYPT mode
        // set below.
        needEncrypt = true;
        needDecrypt = true;
        needSign = true;
        encryptKey = "YOUR_ENCRYPT_KEY";
        setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
    }

    /**
     * With no logged-in account the body is null. Otherwise it is the JSON of st, account and
     * actkey, UTF-8 encoded and then encrypted with AppContext.encryptKey. Exceptions are only
     * printed.
     */
    @Override
    protected byte[] buildRequestBody() {
        byte[] bts = null;
        if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
            Map<String, String> param = new HashMap<>();
            param.put("st", AccountManager.getAccount().st);
            param.put("account", AccountManager.getAccount().account);
            // actkey is a fixed value sent with every request, alongside the account's st and
            // account fields.
            param.put("actkey", "Rebate2017");
            String str = JSON.toJSONString(param);
            try {
                bts = str.getBytes("UTF-8");
                bts = Crypto.encrypt(bts, bts.length, AppContext.encryptKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bts;
    }

    @Override
    protected synchronized boolean parseResponse(String s) throws Exception {
        // A response passes only if ResponseUtils accepts it, its data part is non-empty and the
        // JSON code is 0. For data {"code":0,"showtip":"true"}, showTip becomes "true". For
        // {"code":5}, error code 5 is stored and false is returned. A missing code makes getInt
        // throw to the caller.
        boolean isSuc = ResponseUtils.isSuccess(this, s);
        if (isSuc) {
            String data = ResponseUtils.getData(s);
            if (TextUtils.isEmpty(data)) return false;
            JSONObject response = new JSONObject(data);
            int code = response.getInt("code");
            // message
            String msg = response.optString("message");
            // The message is saved before the code check, so it is kept for failed codes too.
            // optString gives an empty string when the message is absent.
            setMessage(msg);

            if (code != 0) {
                setErrorCode(code);
                return false;
            }
            parseData(response);
        }
        return isSuc;
    }

    @Override
    public void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject!=null){
            showTip = jsonObject.optString("showtip");
        }
    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }


    public boolean isShowTip() {
        // The comparison is case-sensitive, so "TRUE", "True", an empty string or a null field all
        // give false.
        return "true".equals(showTip);
    }
}
