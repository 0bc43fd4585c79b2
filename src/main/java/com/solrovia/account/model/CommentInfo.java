/*
 * Parses one page of replies: the page's links, next id and new-reply count, then one CommentItem
 * per entry of the comments array. CommentFragment's listener reads newCount from it.
 */
package com.solrovia.account.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of replies to the user's comments. */
public class CommentInfo {
	public String detailUrl;
	public String recommendUrl;
	public String nextId;
	public int newCount;
	public List<CommentItem> comments = new ArrayList<CommentItem>();

	public CommentInfo(Context context) {
	}

	public void parse(JSONObject json) throws JSONException {
		detailUrl = json.optString("detailurl");
		recommendUrl = json.optString("recommendurl");
		nextId = json.optString("nextid");
		newCount = json.optInt("newcount");
		// The list is emptied first, so parsing again replaces the page instead of appending to
		// it.
		comments.clear();
		JSONArray array = json.optJSONArray("comments");
		// A missing comments array leaves the list empty; an entry that is not an object makes
		// getJSONObject throw.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CommentItem item = new CommentItem();
			item.comment = o.optString("comment");
			item.replynickname = o.optString("replynickname");
			item.replycomment = o.optString("replycomment");
			item.replytime = o.optString("replytime");
			item.replyavator = o.optString("replyavator");
			item.articleid = o.optString("articleid");
			item.resourceType = o.optInt("resourcetype");
			comments.add(item);
		}
	}
}
