package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Fetches the membership offer of a message. */
public class VipInfoRequest extends SessionRequest {
	public VipInfoRequest(Context context, int msgId) {
		super(context, ApiUrls.build("/vip/info"));
		params.put("msgid", msgId);
	}
}
