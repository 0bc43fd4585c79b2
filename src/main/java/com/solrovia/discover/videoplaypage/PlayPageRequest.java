/*
 * Requests play-page data for one article as an encrypted POST and decodes the encrypted reply
 * into a PlayPageData. getPostBody serializes articletype, an optional account, articleid and
 * placeid to JSON, then UTF-8 encodes and encrypts it with AppContext.encryptKey. parseResponse
 * reverses this: Base64 decode, decrypt, parse, check the code, then fill pageData. getPageData
 * returns that same object, so read it only after parsing succeeds.
 */
package com.solrovia.discover.videoplaypage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.resmodule.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 播放页面请求
 */

public class PlayPageRequest extends ApiRequest {
    /**
     * One instance, filled in place by parseResponse and handed out by getPageData.
     */
    private PlayPageData pageData = new PlayPageData();

    private int articleType;
    private int articleId;
    private int placeId;

    public PlayPageRequest(Context context, int articleType, int articleId, int placeId) {
        super(context, ApiUrls.getPlayPageUrl());
        this.articleType = articleType;
        this.articleId = articleId;
        this.placeId = placeId;

        // Both the request body and the response are encrypted with AppContext.encryptKey.
        this.needEncrypt = true;
        this.needDecrypt = true;
        this.setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
    }

    /**
     * Parsing happens in parseResponse, so this hook is left empty.
     */
    @Override
    public void onParseJson(JSONObject jo) throws Exception {

    }

    @Override
    protected byte[] getPostBody() {
        Map<String, Object> pamrams = new HashMap();
        pamrams.put("articletype", articleType);

        AccountInfo accountInfo = AccountManager.getAccount();
        // The account is sent only when a logged-in account has a non-empty name.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.account)) {
            pamrams.put("account", accountInfo.account);
        }

        pamrams.put("articleid", articleId);
        pamrams.put("placeid", placeId);
        String pamramStr = JSON.toJSONString(pamrams);
        byte[] b = null;

        try {
            b = pamramStr.getBytes("UTF-8");
            b = Crypto.encrypt(b, b.length, AppContext.encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    @Override
    protected synchronized boolean parseResponse(String str) throws JSONException, Exception {
        boolean state = false;

        // An empty response returns false without setting an error code.
        if (!TextUtils.isEmpty(str)) {
            byte[] b = Base64.decodeFast(str);
            b = Crypto.decrypt(b, b.length, AppContext.encryptKey);
            String result = new String(b, "UTF-8");
            JSONObject result_jo = new JSONObject(result);
            // getInt throws when "code" is absent, and that exception propagates to the caller.
            int code = result_jo.getInt("code");
            String msg = result_jo.optString("message");
            setMessage(msg);

            // The message is recorded either way; a nonzero code is stored as the error code and
            // leaves pageData unchanged.
            if (code != 0) {
                setErrorCode(code);
            } else {
                // getJSONObject throws if a successful reply lacks "data".
                JSONObject data = result_jo.getJSONObject("data");
                pageData.initDataFromJson(data);
                state = true;
            }
        }

        return state;
    }

    @Override
    protected List<NameValuePair> getParams() {
        // No form parameters are sent; every field travels in the encrypted body.
        return null;
    }

    public PlayPageData getPageData() {
        return pageData;
    }
}
