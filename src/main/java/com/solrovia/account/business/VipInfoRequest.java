package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Fetches the membership offer of a message. */
public class VipInfoRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public VipInfoRequest(Context context, int msgId) {
		super(context, ApiUrls.build("/vip/info"));
		needLogin = true;
		params.put("msgid", msgId);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
