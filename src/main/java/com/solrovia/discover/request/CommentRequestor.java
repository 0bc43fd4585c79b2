package com.solrovia.discover.request;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;

import org.json.JSONObject;

/** A page of an article's comments with its counts; callback is the cursor of the page (null for the first). */
public class CommentRequestor extends DiscoverRequestor {

	public CommentRequestor(Context context, String articleId, int placeId, int index, String callback, String appKey) {
		super(context, "/news/comments");
		body.put("articleid", articleId);
		body.put("placeid", placeId);
		body.put("index", index);
		body.put("callback", callback);
		body.put("appkey", appKey);
		if (AccountManager.isLoggedIn()) {
			body.put("account", AccountManager.getAccount().account);
		}
	}

	/** {comments[], callback, commentcount, up, down, upordown, readnum, isfollow, collection, hotcomments, viewnum} */
	public JSONObject getResult() {
		return getData();
	}
}
