/*
 * Requests one notice by its id; this class keeps nothing from the reply.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Fetches one notice. */
public class NoticeRequest extends SessionRequest {
	public NoticeRequest(Context context, int noticeId) {
		super(context, ApiUrls.build("/user/notice"));
		params.put("noticeid", noticeId);
	}
}
