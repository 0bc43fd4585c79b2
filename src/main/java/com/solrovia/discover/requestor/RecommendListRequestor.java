package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.request.DiscoverRequestor;

import org.json.JSONObject;

/** The articles related to a feed item, from the item's recommendurl. */
public class RecommendListRequestor extends DiscoverRequestor {

	public RecommendListRequestor(Context context, String url, NewsBean news, String appKey) {
		super(context, url);
		body.put("articleid", news.id);
		body.put("placeid", news.placeId);
		body.put("index", news.index);
		body.put("appkey", appKey);
	}

	/** The reply {list[], placeid, index}. */
	public JSONObject getResponseJson() {
		return getJsonResult();
	}
}
