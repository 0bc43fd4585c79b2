/*
 * Builds the encrypted launch-feed request that LaunchRequester sends, and keeps the decrypted
 * reply as a raw JSONObject. The constructor fixes placeId at 1100 and records the device id and
 * the callback string. buildBody serializes these, with fixed counts, into JSON and encrypts it.
 * parseResponse decrypts the Base64 reply, checks its code and, on 0, stores the whole root for
 * getResult.
 */
package com.solrovia.discover.remote;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.cardsmodule.request.BaseCardRequest;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedRequest extends BaseCardRequest {

    /**
     * -1 means "not set". buildBody leaves out placeid and gettype while they hold -1. Nothing in
     * this class changes getType, so gettype is never sent.
     */
    private int placeId = -1;
    /**
     * Sent as the "callback" body field. LaunchRequester passes AnalyticsConstants.appKey here.
     */
    private String callback = null;
    private int getType = -1;
    private String account = noAccount;
    private int getcount = 1;
    private int count = 1;
    private String devId;


    public FeedRequest(Context context, String url,String devId, String callback) {
        super(context, ApiUrls.build(url));
        this.placeId = 1100;
        this.callback = callback;
        this.devId = devId;

    }

    @Override
    public void parseData(JSONObject root) throws Exception {
        // A null root leaves the earlier result in place.
        if (root == null) return;
        result = root;
    }

    public static final String noAccount = "no_account";

    @Override
    protected byte[] buildBody() {
        // Example body before encryption for devId "d1": placeid 1100, count 1, getcount 1,
        // callback set to the app key and devid "d1". Key order is up to the JSON library.
        Map<String, Object> map = new HashMap<>();
        if (placeId != -1) {
            map.put("placeid", placeId);
        }
        if (getType != -1) {
            map.put("gettype", getType);
        }
        map.put("count", count);
        map.put("getcount", getcount);
        map.put("callback", callback);
        map.put("devid", devId);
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
    protected synchronized boolean parseResponse(String content) throws JSONException, Exception {
        boolean res = false;
        // Empty content or a non-zero code returns false and leaves result unchanged. getResult
        // can therefore still return an earlier success, or null.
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

    private JSONObject result;

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    public JSONObject getResult() {
        return result;
    }
}
