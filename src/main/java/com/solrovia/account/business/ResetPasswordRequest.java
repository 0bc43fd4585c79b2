package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

/** Sets a new password for the account whose code was checked on this device. */
public class ResetPasswordRequest extends SessionRequest {
	public ResetPasswordRequest(Context context, String password) {
		super(context, ApiUrls.build("/user/resetpassword"));
		params.put("pwd", password);
		params.put("machinecode", AnalyticsConstants.machineCode);
	}
}
