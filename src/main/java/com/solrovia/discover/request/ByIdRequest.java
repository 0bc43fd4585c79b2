package com.solrovia.discover.request;

import android.content.Context;

/** The recommended news of one recommendation id. */
public class ByIdRequest extends DiscoverRequestor {

	public ByIdRequest(Context context, int recId) {
		super(context, "/news/byid");
		body.put("recid", recId);
	}
}
