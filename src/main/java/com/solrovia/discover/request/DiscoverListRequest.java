/*
 * Posts one article action to /news/action; the second constructor adds the dislike reasons to the
 * same body.
 */
package com.solrovia.discover.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;

/** An action on an article: 1 like, 2 down, 6 collect, 7 uncollect, 8 dislike (with reasons). */
public class DiscoverListRequest extends DiscoverRequestor {

	public DiscoverListRequest(Context context, String account, String articleId, int action, int placeId, int index, String appKey) {
		super(context, "/news/action");
		body.put("account", account);
		body.put("articleid", articleId);
		body.put("action", action);
		body.put("placeid", placeId);
		body.put("index", index);
		body.put("appkey", appKey);
	}

	public DiscoverListRequest(Context context, String account, String articleId, int action, int placeId, int index, String appKey,
			JSONArray reasons) {
		this(context, account, articleId, action, placeId, index, appKey);
		// The org.json array is rebuilt from its text as a fastjson array, the library
		// DiscoverRequestor uses to serialize body; null reasons store a null value.
		body.put("reasons", reasons == null ? null : JSON.parseArray(reasons.toString()));
	}
}
