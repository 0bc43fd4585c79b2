/*
 * Holds the article of the detail page parsed from JSON. initDataFromJson reads counts, texts and
 * button fields from lowercase keys, an optional subscription block through SubscriptionBean and
 * the tag list through NewsLabelBean. The same instance can be parsed again.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The article shown on the detail page. */
public class NewsDetailBean implements Serializable {

	public static final int READ_SDK = 1;
	public static final int READ_DETAIL = 2;

	public int id;
	public int commentcount;
	public int collection;
	public int upCount;
	public int downCount;
	public int upordown;
	public int readNum;
	public int buttonType;
	public String title;
	public String content;
	public String author;
	public String time;
	public String profile;
	public String buttonUrl;
	public String buttonText;
	public String linkurl;
	public String disclaimer;
	public SubscriptionBean subscription;
	public List<NewsLabelBean> mTagBean = new ArrayList<>();

	public void initDataFromJson(JSONObject json) throws JSONException {
		id = json.optInt("id");
		commentcount = json.optInt("commentcount");
		// As in the feed item, collection defaults to 7 when the key is absent.
		collection = json.optInt("collection", 7);
		upCount = json.optInt("up");
		downCount = json.optInt("down");
		upordown = json.optInt("upordown");
		readNum = json.optInt("readnum");
		buttonType = json.optInt("buttontype");
		title = json.optString("title");
		content = json.optString("content");
		author = json.optString("author");
		time = json.optString("time");
		profile = json.optString("profile");
		buttonUrl = json.optString("buttonurl");
		buttonText = json.optString("buttontext");
		linkurl = json.optString("linkurl");
		disclaimer = json.optString("disclaimer");
		JSONObject sub = json.optJSONObject("subscription");
		// A subscription is only replaced when the JSON has one, so a re-parse without it keeps
		// the previous bean.
		if (sub != null) {
			subscription = new SubscriptionBean();
			subscription.initDataFromJson(sub);
		}
		// Clearing first makes a second parse replace the tags instead of appending to them; the
		// list itself is never null.
		mTagBean.clear();
		JSONArray tags = json.optJSONArray("tags");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			NewsLabelBean label = new NewsLabelBean();
			label.initDataFromJson(tags.getJSONObject(i));
			mTagBean.add(label);
		}
	}
}
