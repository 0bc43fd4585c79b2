/*
 * Fetches the ad configuration for the signed-in user over an encrypted POST. buildBody encrypts a
 * UTF-8 JSON {"account": ...} map with AppContext.encryptKey. parseResponse Base64-decodes and
 * decrypts the reply with the same key, reads its integer "code", and on 0 passes the whole root
 * to parseData. parseData builds the AdConfig that getConfig returns. RecommendPageView starts
 * this request and reads getConfig in its success callback.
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
import com.solrovia.discover.bean.AdConfig;
import com.solrovia.resmodule.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AdConfigRequest extends ApiRequest {

    public AdConfigRequest(Context context) {
        super(context, ApiUrls.getAdConfigUrl());
        setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
        needAuth = true;
        needCache = true;
    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    @Override
    protected byte[] buildBody() {
        Map<String, Object> map = new HashMap<>();
        // Without a signed-in account, the encrypted body is just "{}".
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
        // Empty or null content returns false without parsing. A non-zero code is handed to
        // handleError and also returns false, leaving config as it was.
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

    private AdConfig config;

    @Override
    public void parseData(JSONObject data) throws Exception {
        // A new AdConfig replaces any earlier one. getConfig returns null until a parse succeeds,
        // which is why RecommendPageView checks it for null.
        config = new AdConfig();
        // 初始化各配置Bean
        config.initDataFromJson(data);
    }

    public AdConfig getConfig() {
        return config;
    }

}
