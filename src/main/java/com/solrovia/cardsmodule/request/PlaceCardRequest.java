/*
 * Fetches the card data for one placement: the POST body is a JSON map holding placeid, encrypted
 * with the app key, and the response is Base64 text that is decoded, decrypted, parsed and checked
 * for a zero code. On success the JSON object is kept and returned by getResult; on failure
 * getResult keeps its previous value, which is null until a first success.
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

public class PlaceCardRequest extends BaseCardRequest {

    /**
     * -1 means no place was given, and the body is then an empty JSON map.
     */
    private int placeId = -1;
    private JSONObject response;

    public PlaceCardRequest(Context context, String url, int place) {
        super(context, ApiUrls.build(url));
        placeId = place;
    }

    @Override
    public void handleResult(JSONObject response) throws Exception {
        if (response != null) {
            this.response = response;
        }
    }

    @Override
    protected byte[] getPostData() {
        Map extra = new HashMap();
        if (placeId != -1) {
            extra.put("placeid", placeId);
        }
        // fastjson serialises the map, so place 3 becomes the text {"placeid":3} before encoding
        // and encryption.
        String param = JSON.toJSONString(extra);
        byte[] request = null;
        try {
            request = param.getBytes("UTF-8");
            request = Crypto.encrypt(request, request.length, AppContext.encryptKey);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return request;
    }


    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    @Override
    protected synchronized boolean parseResponse(String resp) throws JSONException, Exception {
        if (!TextUtils.isEmpty(resp)) {
            byte[] respbytes = Base64.decodeFast(resp);
            String unCompressed = new String(Crypto.decrypt(respbytes, respbytes.length, AppContext.encryptKey), "UTF-8");
            JSONObject json = new JSONObject(unCompressed);
            // A missing code throws JSONException, as in the base class, rather than returning
            // false.
            int code = json.getInt("code");
            setMessage(json.optString("message"));
            if (code != 0) {
                setErrorCode(code);
                return false;
            }
            handleResult(json);
            return true;
        }
        return false;
    }

    public JSONObject getResult() {
        return response;
    }
}
