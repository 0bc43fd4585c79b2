package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Takes the membership offer of a message. */
public class VipRequest extends SessionRequest {
	public VipRequest(Context context, int msgId) {
		super(context, ApiUrls.build("/vip/take"));
		params.put("msgid", msgId);
	}
}
