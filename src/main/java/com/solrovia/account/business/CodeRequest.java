package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Asks the server to send a verification code to a mobile number. */
public class CodeRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public CodeRequest(Context context, String mobilenumber) {
		super(context, ApiUrls.build("/user/code"));
		params.put("mobilenumber", mobilenumber);
		params.put("machinecode", AnalyticsConstants.machineCode);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
