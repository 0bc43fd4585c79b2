package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

/** Looks an account up by its user name to reset its password. */
public class FindAccountRequest extends SessionRequest {
	public FindAccountRequest(Context context, String username) {
		super(context, ApiUrls.build("/user/findaccount"));
		params.put("username", username);
		params.put("machinecode", AnalyticsConstants.machineCode);
	}
}
