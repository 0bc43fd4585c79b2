/*
 * Posts the feed item's id, place id and index, plus the channel, to /news/detail, and parses the
 * reply's data into a NewsDetailBean.
 */
package com.solrovia.discover.request;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsDetailBean;

import org.json.JSONObject;

/** The article of a feed item, for the detail page. */
public class NewsDetailRequestor extends DiscoverRequestor {

	private NewsDetailBean result;

	public NewsDetailRequestor(Context context, NewsBean news, String channel) {
		super(context, "/news/detail");
		body.put("articleid", news.id);
		body.put("placeid", news.placeId);
		body.put("index", news.index);
		body.put("channel", channel);
		// Sent only when a user is logged in; otherwise the account key is absent.
		if (AccountManager.isLoggedIn()) {
			body.put("account", AccountManager.getAccount().account);
		}
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		super.parseResult(root);
		result = new NewsDetailBean();
		// getJSONObject throws when data is missing, so result stays null and getResult returns
		// null.
		result.initDataFromJson(root.getJSONObject("data"));
	}

	public NewsDetailBean getResult() {
		return result;
	}
}
