/*
 * Posts devid, secretcode, gettype and appkey to /news/feedbytype in the encrypted JSON body that
 * DiscoverRequestor builds.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** News of one feed type. */
public class FeedByTypeRequest extends DiscoverRequestor {

	public FeedByTypeRequest(Context context, String deviceId, String secretCode, int getType, String appKey) {
		super(context, "/news/feedbytype");
		body.put("devid", deviceId);
		body.put("secretcode", secretCode);
		body.put("gettype", getType);
		body.put("appkey", appKey);
	}
}
