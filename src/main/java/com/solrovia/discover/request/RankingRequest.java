/*
 * Posts devid, secretcode, appkey and ranktype to /news/ranking through the encrypted JSON body
 * that DiscoverRequestor builds.
 */
package com.solrovia.discover.request;

import android.content.Context;

/** A ranking list of news. */
public class RankingRequest extends DiscoverRequestor {

	public RankingRequest(Context context, String deviceId, String secretCode, String appKey, int rankType) {
		super(context, "/news/ranking");
		body.put("devid", deviceId);
		body.put("secretcode", secretCode);
		body.put("appkey", appKey);
		body.put("ranktype", rankType);
	}
}
