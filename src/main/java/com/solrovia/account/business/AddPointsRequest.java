package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Reports a task action for its points. */
public class AddPointsRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public AddPointsRequest(Context context, int tasktype, int actiontype, int count) {
		super(context, ApiUrls.build("/task/addpoints"));
		needLogin = true;
		params.put("tasktype", tasktype);
		params.put("actiontype", actiontype);
		params.put("count", count);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
