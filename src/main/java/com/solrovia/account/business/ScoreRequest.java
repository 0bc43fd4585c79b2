package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Fetches the user's points records from a row on. */
public class ScoreRequest extends SessionRequest {
	public ScoreRequest(Context context, int rowNum) {
		super(context, ApiUrls.build("/user/score"));
		params.put("rownum", rowNum);
	}
}
