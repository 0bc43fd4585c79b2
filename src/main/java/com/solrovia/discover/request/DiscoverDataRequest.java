package com.solrovia.discover.request;

import android.content.Context;

import com.solrovia.discover.bean.NewsList;

import org.json.JSONObject;

/**
 * One page of a channel's feed. callback is the cursor the previous page returned ("" for the
 * newest page); act is "1" for a refresh and "2" for the next page.
 */
public class DiscoverDataRequest extends DiscoverRequestor {

	private NewsList result;

	public DiscoverDataRequest(Context context, String account, int placeId, String callback, int count, String act, String appKey) {
		super(context, "/news/list");
		body.put("account", account);
		body.put("placeid", placeId);
		body.put("callback", callback);
		body.put("count", count);
		body.put("act", act);
		body.put("appkey", appKey);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		super.parseResult(root);
		result = new NewsList();
		result.initDataFromJson(root.getJSONObject("data"));
	}

	public NewsList getResult() {
		return result;
	}
}
