/*
 * Posts a daily sign-in request for a month and reads back the month, today and days values from
 * the reply's data object. The one-argument constructor leaves month at 0, so buildBody sends 0.
 * parseResult then overwrites month with the server's value.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.mobo.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 每日签到
 */
public class SignRequestor extends BaseRequestor {
    private int month; // 月份
    private int today; // 是否签到
    private int days; // 签到天数
    private String signText;
    private String noteText;

    public SignRequestor(Context context, int month) {
        super(context, ApiUrls.getSignUrl());
        needLogin = true;
        this.month = month;
    }

    public SignRequestor(Context context) {
        super(context, ApiUrls.getSignUrl());
        needLogin = true;
    }


    @Override
    public void parseResult(JSONObject json) throws Exception {
        if (json != null) {
            // getJSONObject throws if data is absent, and each getInt throws on a missing key, so
            // a partial object can update month while today and days keep their old values.
            JSONObject sign = json.getJSONObject("data");
            month = sign.getInt("month");
            today = sign.getInt("today");
            days = sign.getInt("days");
        }
    }

    @Override
    protected byte[] buildBody() {
        Map<String, Object> params = new HashMap<String, Object>();
        // A missing account still produces a request: the map stays empty and {} is encrypted.
        if (AccountManager.getAccount() != null) {
            params.put("account", AccountManager.getAccount().account);
            params.put("month", month);
            params.put("st", AccountManager.getAccount().st);
        }
        String content = JSON.toJSONString(params);
        // only non-secret fields are logged; the body carries the session token
        LogUtil.debug("SignRequestor", "month=" + month);
        byte[] body = null;
        try {
            body = content.getBytes("UTF-8");
            body = Crypto.encrypt(body, body.length, AppContext.encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public int getDays() {
        return days;
    }

    /**
     * Before a reply is parsed this is the constructor's month, or 0; afterwards it is the
     * server's.
     */
    public int getMonth() {
        return month;
    }

    public int getToday() {
        return today;
    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }
}
