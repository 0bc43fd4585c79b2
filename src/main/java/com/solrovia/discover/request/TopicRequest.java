/*
 * Posts devid, secretcode, appkey, cgtype, cgmark and cpagesize to /news/topic as an encrypted
 * JSON body; the reply root is kept for getJsonResult.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** One page of a topic's news. */
public class TopicRequest extends DiscoverRequestor {

	public TopicRequest(Context context, String devId, String secretCode, String appKey, int cgType, String cgMark, int cPageSize) {
		super(context, "/news/topic");
		body.put("devid", devId);
		body.put("secretcode", secretCode);
		body.put("appkey", appKey);
		body.put("cgtype", cgType);
		body.put("cgmark", cgMark);
		body.put("cpagesize", cPageSize);
	}
}
