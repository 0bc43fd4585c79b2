package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Looks an account up by its user name to reset its password. */
public class FindAccountRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public FindAccountRequest(Context context, String username) {
		super(context, ApiUrls.build("/user/findaccount"));
		params.put("username", username);
		params.put("machinecode", AnalyticsConstants.machineCode);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
