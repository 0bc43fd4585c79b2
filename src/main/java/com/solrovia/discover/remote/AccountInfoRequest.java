/*
 * Fetches account info for the signed-in user over an encrypted POST and keeps the parsed result.
 * buildBody turns {"account": ...} into UTF-8 JSON and encrypts it with AppContext.encryptKey.
 * parseResponse Base64-decodes the reply and decrypts it with the same key, then checks the
 * reply's integer "code". On 0 it hands the whole root object to parseData, which builds the
 * AccountInfo that getInfo returns. The request is started with the inherited execute, and getInfo
 * has a value only after a successful parse.
 */
package com.solrovia.discover.remote;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.discover.bean.AccountInfo;
import com.solrovia.resmodule.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AccountInfoRequest extends ApiRequest {


    public AccountInfoRequest(Context context) {
        super(context, ApiUrls.getAccountUrl());
        needAuth = true;
        needCache = true;
        secretCode = "YOUR_SECRET_CODE";
        setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
    }

    @Override
    protected byte[] buildBody() {
        Map<String, Object> map = new HashMap<>();
        // With no signed-in account, the body is the encryption of an empty JSON object, "{}".
        if (AccountManager.getAccount() != null) {
            map.put("account", AccountManager.getAccount().account);
        }

        String strMap = JSON.toJSONString(map);
        byte[] reqBytes = null;
        try {
            reqBytes = strMap.getBytes("UTF-8");
            reqBytes = Crypto.encrypt(reqBytes, reqBytes.length, AppContext.encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqBytes;
    }

    @Override
    protected synchronized boolean parseResponse(String content) throws Exception {
        boolean res = false;
        // Empty or null content returns false without touching info. A non-zero code goes to
        // handleError and also returns false, so only code 0 reaches parseData.
        if (!TextUtils.isEmpty(content)) {
            byte[] bytes = Base64.decodeFast(content);
            content = new String(Crypto.decrypt(bytes, bytes.length, AppContext.encryptKey), "UTF-8");
            JSONObject root = new JSONObject(content);
            int code = root.getInt("code");
            if (code != 0) {
                handleError(code);
            } else {
                parseData(root);
                res = true;
            }
        }

        return res;
    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    private AccountInfo info;

    @Override
    public void parseData(JSONObject data) throws Exception {
        // A fresh AccountInfo replaces any earlier one on each successful parse. It is filled from
        // the root object itself, not from a nested field.
        info = new AccountInfo();
        info.initDataFromJson(data);
    }

    public AccountInfo getInfo() {
        return info;
    }
}
