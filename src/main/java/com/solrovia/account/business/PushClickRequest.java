package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Reports that a push message was opened. */
public class PushClickRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public PushClickRequest(Context context, String articleId, int articleType, String machineCode) {
		super(context, ApiUrls.build("/user/pushclick"));
		params.put("articleid", articleId);
		params.put("articletype", articleType);
		params.put("machinecode", machineCode);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
