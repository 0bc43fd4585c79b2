package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Fetches the user's points records from a row on. */
public class ScoreRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public ScoreRequest(Context context, int rowNum) {
		super(context, ApiUrls.build("/user/score"));
		needLogin = true;
		params.put("rownum", rowNum);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
