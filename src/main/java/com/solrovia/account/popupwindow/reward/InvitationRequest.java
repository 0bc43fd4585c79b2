/*
 * Asks the server, with an encrypted and signed POST, whether the account has a red bag to
 * collect, and fetches the data for the invitation popup. parseResponse validates the reply and
 * hands it to parseData. parseData fills hasRedbag and, when present, an InvitationInfo.
 * RewardManager reads both through isRedbag and getInfo.
 */
package com.solrovia.account.popupwindow.reward;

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

public class InvitationRequest extends ApiRequest {

    private String hasRedbag;

    private InvitationInfo info;

    public InvitationRequest(Context context) {
        super(context, ApiUrls.getRedBagUrl());
        needEncrypt = true;
        needDecrypt = true;
        needSign = true;
        encryptKey = "YOUR_ENCRYPT_KEY";
        setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
    }

    @Override
    protected byte[] buildRequestBody() {
        byte[] bts = null;
        if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
            Map<String, String> param = new HashMap<>();
            param.put("st", AccountManager.getAccount().st);
            param.put("account", AccountManager.getAccount().account);
            // The body is the same as the guidance request: st, account and the fixed actkey as
            // JSON, then encrypted. With no logged-in account the body stays null.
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
        // Returns true only when ResponseUtils accepts the reply, its data is non-empty and code
        // is 0. Any other code is stored with setErrorCode before returning false.
        boolean isSuc = ResponseUtils.isSuccess(this, s);
        if (isSuc) {
            String data = ResponseUtils.getData(s);
            if (TextUtils.isEmpty(data)) return false;
            JSONObject response = new JSONObject(data);
            int code = response.getInt("code");
            // message
            String msg = response.optString("message");
            // The message is stored even when the code later fails. An absent message becomes an
            // empty string.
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
        if (jsonObject != null) {
            this.hasRedbag = jsonObject.optString("hasredbag");
            // data
            JSONObject infoObj = jsonObject.optJSONObject("strwtipdata");
            // info stays null unless "strwtipdata" is a JSON object. Each of its missing fields
            // becomes an empty string, which RewardManager treats as no invitation.
            if (infoObj != null) {
                info = new InvitationInfo();
                info.setPeoplenum(infoObj.optString("peoplenum"));
                info.setGetmoneynum(infoObj.optString("getmoneynum"));
                info.setRelateurl(infoObj.optString("relateurl"));
            }
        }
    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }


    public boolean isRedbag() {
        // Accepts only "true" or "TRUE". "True", "1" or a missing field all count as no red bag.
        return "true".equals(hasRedbag) || "TRUE".equals(hasRedbag);
    }

    public InvitationInfo getInfo() {
        // Null when the reply carried no strwtipdata object.
        return info;
    }
}
