package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Changes the user's nick, avatar and sex. */
public class ModifyInfoRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public ModifyInfoRequest(Context context, String nick, String headurl, int sex, int isupgrade) {
		super(context, ApiUrls.build("/user/modify"));
		needLogin = true;
		params.put("nick", nick);
		params.put("headurl", headurl);
		params.put("sex", sex);
		params.put("isupgrade", isupgrade);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
