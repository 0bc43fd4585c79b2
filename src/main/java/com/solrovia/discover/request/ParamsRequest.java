/*
 * Posts devid, gettype, secretcode, page, extra, count and appkey to /news/params.
 * DiscoverRequestor encrypts the body and keeps the reply root for getJsonResult.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** One page of a feed with extra query text. */
public class ParamsRequest extends DiscoverRequestor {

	public ParamsRequest(Context context, String deviceId, int getType, String secretCode, int page, String extra, int count, String appKey) {
		super(context, "/news/params");
		body.put("devid", deviceId);
		body.put("gettype", getType);
		body.put("secretcode", secretCode);
		body.put("page", page);
		body.put("extra", extra);
		body.put("count", count);
		body.put("appkey", appKey);
	}
}
