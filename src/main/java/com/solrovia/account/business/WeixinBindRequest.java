/*
 * Binds a Weixin identity, given by open id and Weixin user name, to the current account, and
 * reads back a QR code and the upgrade flag. The encrypted JSON body carries st, account, the
 * Weixin name, the open id and ctype TYPE_WEIXIN. WeixinLoginHandler reads getQrCode and
 * getWxUserName after a successful bind.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.resmodule.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 微信绑定后，显示身份信息
 *
 */
public class WeixinBindRequest extends BaseRequestor{

	private static final int TYPE_WEIXIN  = 1;

	private String qrCode;
	private String isUpgrade;
	private String openId;
	private String wxUserName;
	public WeixinBindRequest(Context context,String openId,String wxUserName) {
		super(context, ApiUrls.getWeixinBindUrl());
		this.openId = openId;
		this.wxUserName = wxUserName;
		this.requiresLogin = true;
	}


	@Override
	protected byte[] getPostData() {
		byte[] result = null;

		// Only a cached account is required, and login state is not checked as in the email and
		// phone requests. With no account the body is null.
		if(AccountManager.getAccount() != null) {
			// 参数
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("st", AccountManager.getAccount().st);
			map.put("account", AccountManager.getAccount().account);
			map.put("wxusername", this.wxUserName);
			map.put("openid",this.openId);
			map.put("ctype",TYPE_WEIXIN);

			String json = JSON.toJSONString(map);
			try {
				result = json.getBytes("UTF-8");
				result = Crypto.encrypt(result, result.length, AppContext.context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void parseJson(JSONObject response) throws Exception {
		if(response != null) {
			// optString leaves qrCode empty when the reply has no qrcode, and WeixinLoginHandler
			// then skips the download. isupgrade matches only "true" or "TRUE", as in
			// VerifyMobileRequest.
			qrCode = response.optString("qrcode");
            isUpgrade = response.optString("isupgrade");

            if ("true".equals(isUpgrade) || "TRUE".equals(isUpgrade)) {
                EventBus.fireEvent(AppEvent.REQUEST_ACCOUNT_USERINFO);
                PopupHelper.show(context, 6, true);
            }

		}
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getWxUserName() {
		return wxUserName;
	}
}
