/*
 * Reports a share action of a given type for the current account and reads back a reward amount.
 * buildBody encrypts account, st and type. When the reply's isupgrade flag is set, parseResult
 * fires REQUEST_ACCOUNT_USERINFO and shows popup 6 with the constructor's context, then reads the
 * integer reward from data.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.mobo.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 *	分享（包含功能：升级奖励）
 */
public class ShareRequest extends BaseRequestor {
	public static final int TASK_TYPE_20 = 20;
	public static final int TASK_TYPE_21 = 21;
	public static final int TASK_TYPE_22 = 22;
	public static final int TASK_TYPE_25 = 25;
	public static final int TASK_TYPE_1 = 1;

	
	private Context shareContext;
	private int reward = 0;
	private String upgradeFlag;
	private int type;

	public ShareRequest(Context context, int type) {
		super(context, ApiUrls.getShareUrl());
		needLogin = true;
		this.shareContext = context;
		this.type = type;
	}

	@Override
	public void parseResult(JSONObject json) throws Exception {
		if (json != null) {
			upgradeFlag = json.optString("isupgrade");
			// Only the exact strings true and TRUE count; True or 1 trigger neither the event nor
			// the popup.
			if ("true".equals(upgradeFlag) || "TRUE".equals(upgradeFlag)) {
				EventBus.fireEvent(AppEvent.REQUEST_ACCOUNT_USERINFO);
				PopupHelper.showPopup(shareContext, 6, true);
			}
			// Read after the popup, so a reply with isupgrade true but no integer data still shows
			// the popup and then throws; reward otherwise stays 0.
			reward = json.getInt("data");
		}
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	protected byte[] buildBody() {
		Map<String, Object> params = new HashMap<String, Object>();
		byte[] body = null;
		// A missing account does not stop the build: an empty map is still serialized and
		// encrypted.
		if (AccountManager.getAccount() != null) {
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			params.put("type", type);
		}
		String content = JSON.toJSONString(params);
		// only non-secret fields are logged; the body carries the session token
		LogUtil.debug("RewardRequestor", "type=" + type);
		try {
			body = content.getBytes("UTF-8");
			body = Crypto.encrypt(body, body.length, AppContext.encryptKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	public int getReward() {
		return reward;
	}

}
