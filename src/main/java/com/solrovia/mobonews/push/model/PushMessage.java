package com.solrovia.mobonews.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One pushed message: the article it opens and what the notification shows. */
public class PushMessage implements Serializable {
	public String articleId;
	/** 7 is the gift reminder, other values the article type JumpUtil opens. */
	public int type;
	/** 1 opens the article in the app, otherwise detailUrl opens in a browser. */
	public int openType;
	public String detailUrl;
	public String title;
	public String text;
	public String ticker;
	public int sourceType;
	public String message;

	public void initDataFromJson(JSONObject json) throws JSONException {
		articleId = json.optString("articleid");
		type = json.optInt("type");
		openType = json.optInt("opentype");
		detailUrl = json.optString("detailurl");
		title = json.optString("title");
		text = json.optString("text");
		ticker = json.optString("ticker");
		sourceType = json.optInt("sourcetype");
		message = json.optString("message");
	}
}
