/*
 * Posts placeid, id, page, cmd and appkey to /news/section through the encrypted JSON body that
 * DiscoverRequestor builds.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** One page of a section of a channel. */
public class SectionRequest extends DiscoverRequestor {

	public SectionRequest(Context context, int placeId, String id, int page, String cmd, String appKey) {
		super(context, "/news/section");
		body.put("placeid", placeId);
		body.put("id", id);
		body.put("page", page);
		body.put("cmd", cmd);
		body.put("appkey", appKey);
	}
}
