/*
 * Requests card info for one placement. The body is a JSON object holding placeid, encrypted with
 * AppContext.encryptKey. The reply is Base64 text that is decoded, decrypted and parsed as JSON. A
 * reply with code 0 is stored and readable through getResponse; any other code is recorded through
 * setErrorCode and reported as failure.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoRequest extends BaseCardRequest {
    private int placeId = -1;
    private org.json.JSONObject response;

    public CardInfoRequest(Context context, String url, int placeId) {
        super(context, ApiUrls.build(url));
        this.placeId = placeId;
    }

    @Override
    public void handleResponse(JSONObject response)
            throws Exception {
        // A null response leaves the previously stored one in place.
        if (response != null) {
            this.response = response;
        }
    }

    @Override
    protected List<NameValuePair> buildParams() {
        return null;
    }

    @Override
    protected byte[] buildBody() {
        Map<String, Object> map = new HashMap<>();
        // A placeId of -1 leaves the key out, so the body is the encrypted form of "{}".
        if (placeId != -1) {
            map.put("placeid", placeId);
        }
        String content = JSON.toJSONString(map);
        byte[] data = null;
        // Exceptions are printed and not rethrown, so the caller gets whatever data holds at that
        // point.
        try {
            data = content.getBytes("UTF-8");
            data = Crypto.encrypt(data, data.length, AppContext.encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected synchronized boolean parseResponse(String result)
            throws JSONException, Exception {
        if (!TextUtils.isEmpty(result)) {
            // Empty text returns false without changing the message or error code.
            byte[] data = Base64.decodeFast(result);
            String temp = new String(Crypto.decrypt(data, data
                    .length, AppContext.encryptKey), "UTF-8");
            JSONObject jsonObj = new JSONObject(temp);
            // getInt throws JSONException when "code" is missing, and that exception reaches the
            // caller. The message is set before the code check, so it is available on both success
            // and failure.
            int errCode = jsonObj.getInt("code");
            String msg = jsonObj.optString("message");
            setMessage(msg);
            if (errCode != 0) {
                setErrorCode(errCode);
                return false;
            }
            handleResponse(jsonObj);
            return true;
        }
        return false;
    }

    public org.json.JSONObject getResponse() {
        return response;
    }
}
