package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

/** Asks the server to send a verification code to a mobile number. */
public class CodeRequest extends SessionRequest {
	public CodeRequest(Context context, String mobilenumber) {
		super(context, ApiUrls.build("/user/code"));
		params.put("mobilenumber", mobilenumber);
		params.put("machinecode", AnalyticsConstants.machineCode);
	}
}
