/*
 * Posts devid, gettype, page, secretcode and appkey to /news/page; DiscoverRequestor.parseResult
 * keeps the whole reply.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** One numbered page of a feed type. */
public class PageRequest extends DiscoverRequestor {

	public PageRequest(Context context, String deviceId, int getType, int page, String secretCode, String appKey) {
		super(context, "/news/page");
		body.put("devid", deviceId);
		body.put("gettype", getType);
		body.put("page", page);
		body.put("secretcode", secretCode);
		body.put("appkey", appKey);
	}
}
