/*
 * Reports an opened push article by its id and type. The caller passes the machine code rather
 * than the request reading it from AnalyticsConstants.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Reports that a push message was opened. */
public class PushClickRequest extends SessionRequest {
	public PushClickRequest(Context context, String articleId, int articleType, String machineCode) {
		super(context, ApiUrls.build("/user/pushclick"));
		params.put("articleid", articleId);
		params.put("articletype", articleType);
		params.put("machinecode", machineCode);
	}
}
