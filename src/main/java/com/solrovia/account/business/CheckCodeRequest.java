/*
 * Posts the typed code with this device's machine code inside the encrypted session body. The
 * machine code is read from AnalyticsConstants when the request is built.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

/** Checks the verification code the user typed. */
public class CheckCodeRequest extends SessionRequest {
	public CheckCodeRequest(Context context, String verifycode) {
		super(context, ApiUrls.build("/user/checkcode"));
		params.put("verifycode", verifycode);
		params.put("machinecode", AnalyticsConstants.machineCode);
	}
}
