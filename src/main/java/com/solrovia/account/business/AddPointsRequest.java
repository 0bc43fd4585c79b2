/*
 * Sends one task action and its count to the points endpoint. The SessionRequest constructor adds
 * the signed-in account and token, so this class does not add them.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Reports a task action for its points. */
public class AddPointsRequest extends SessionRequest {
	public AddPointsRequest(Context context, int tasktype, int actiontype, int count) {
		super(context, ApiUrls.build("/task/addpoints"));
		params.put("tasktype", tasktype);
		params.put("actiontype", actiontype);
		params.put("count", count);
	}
}
