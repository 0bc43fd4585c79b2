/*
 * Builds one encrypted JSON body from the current account and the invitation details read at
 * construction time. The SignInfo is fetched once from SignHelper in the constructor, so buildBody
 * uses whatever was available then. Nothing from the reply is stored.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.sign.SignHelper;
import com.solrovia.account.sign.SignInfo;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Description：邀请码请求
 */
public class InvitationRequestor extends BaseRequestor {
    private SignInfo inviteInfo;

    public InvitationRequestor(Context context) {
        super(context, ApiUrls.getInvitationBindUrl());
        needLogin = true;
        inviteInfo = SignHelper.getSignInfo(context);
    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    @Override
    protected byte[] buildBody() {
        // Unlike the requestors that also check isLoggedIn, this returns null only when the
        // account or the SignInfo is missing.
        if (AccountManager.getAccount() == null || inviteInfo == null) return null;
        Map<String, Object> params = new HashMap<>();
        params.put("st", AccountManager.getAccount().st);
        params.put("account", AccountManager.getAccount().account);
        params.put("wechatid", "1");
        params.put("channelcode", AnalyticsConstants.channelCode);
        params.put("machinecode", AnalyticsConstants.machineCode);
        // Key spelling, including the capital P in Platform, is written into the JSON as it
        // stands, so renaming a key changes the request that is sent.
        params.put("Platform", "4");

        params.put("invitationcode", inviteInfo.getInvitationCode());
        params.put("inviterid", inviteInfo.getInvitationUserId());
        params.put("inviteSign", inviteInfo.getSign());
        params.put("timeSpan", inviteInfo.getTimeSpan());


        String content = JSON.toJSONString(params);
        byte[] body = null;
        try {
            body = content.getBytes("UTF-8");
            body = Crypto.encrypt(body, body.length, AppContext.encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * Empty body: nothing from a successful reply is kept on this object.
     */
    @Override
    public void parseResult(JSONObject json) throws Exception {

    }
}
