/*
 * Posts devid, recids, secretcode and count to /news/byids through DiscoverRequestor, whose body
 * map is sent as encrypted JSON.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** The recommended news of several recommendation ids. */
public class ByIdsRequest extends DiscoverRequestor {

	public ByIdsRequest(Context context, String deviceId, String recIds, String secretCode, int count) {
		super(context, "/news/byids");
		body.put("devid", deviceId);
		body.put("recids", recIds);
		body.put("secretcode", secretCode);
		body.put("count", count);
	}
}
