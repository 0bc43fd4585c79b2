package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Takes the membership offer of a message. */
public class VipRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public VipRequest(Context context, int msgId) {
		super(context, ApiUrls.build("/vip/take"));
		needLogin = true;
		params.put("msgid", msgId);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
