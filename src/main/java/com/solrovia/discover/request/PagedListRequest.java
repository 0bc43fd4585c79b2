/*
 * Posts devid, placeid, page, cmd, count, gettype and appkey to /news/pagedlist as encrypted JSON;
 * the reply root is read with getJsonResult or getData.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** One numbered page of a channel's list. */
public class PagedListRequest extends DiscoverRequestor {

	public PagedListRequest(Context context, String devId, int placeId, int page, String cmd, int count, int getType, String appKey) {
		super(context, "/news/pagedlist");
		body.put("devid", devId);
		body.put("placeid", placeId);
		body.put("page", page);
		body.put("cmd", cmd);
		body.put("count", count);
		body.put("gettype", getType);
		body.put("appkey", appKey);
	}
}
