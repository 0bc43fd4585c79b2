package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Fetches one notice. */
public class NoticeRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public NoticeRequest(Context context, int noticeId) {
		super(context, ApiUrls.build("/user/notice"));
		needLogin = true;
		params.put("noticeid", noticeId);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
