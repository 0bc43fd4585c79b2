/*
 * Base for card API requests: it sets encrypted POST mode and turns a response string into a pass
 * or fail result. A response is parsed as JSON carrying an integer code; a zero code hands the
 * whole object to handleResult, which subclasses override, and any other value is recorded as the
 * error code. The message field is stored in both cases.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.commonlib.utils.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCardRequest extends ApiRequest {
    public BaseCardRequest(Context context, String url) {
        super(context, url);
        setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
        noSessionWhenLoggedOut = true;// 如果未登录，不提交ses
        appendVersion = true;// 增加version参数到参数中
    }


    @Override
    protected synchronized boolean parseResponse(String resp) throws JSONException, Exception {
        // With encryptedResponse set, a response that ResponseUtils does not report as encrypted
        // counts as a failure, and so does decompressed text that turns out empty.
        if (this.encryptedResponse) {
            boolean isEncrypt = ResponseUtils.isEncrypted(this, resp);
            if (isEncrypt) {
                String unCompressed = ResponseUtils.decompress(resp);
                if (TextUtils.isEmpty(unCompressed)) {
                    return false;
                }
                JSONObject json = new JSONObject(unCompressed);
                // getInt throws JSONException when code is absent, so such a body propagates as an
                // exception rather than returning false.
                int code = json.getInt("code");
                setMessage(json.optString("message"));
                if (code != 0) {
                    setErrorCode(code);
                    return false;
                }
                handleResult(json);
                return true;
            } else {
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(resp)) {
                JSONObject json = new JSONObject(resp);
                int code = json.getInt("code");
                setMessage(json.optString("message"));
                if (code != 0) {
                    setErrorCode(code);
                    return false;
                }
                handleResult(json);
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleResult(JSONObject json) throws Exception {

    }
}
