/*
 * Single comment with its replies. Its own parser reads only id, time, article id and nickname;
 * CommentListBean fills the remaining fields directly.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean implements Serializable {

	public int commentid; // 评论id
	public String comment;
	public String time; // 发布时间
	public int articleid; // 新闻id
	public int up; // 赞
	public int down; // 踩
	public int upordown;
	public String nickname; // 昵称
	public String profile; // 头像链接地址
	
	public int replycount; // 回复数量
	public int userid;
	public boolean hiddenFloor;
	/**
	 * Starts empty; CommentListBean replaces it when the JSON carries replies.
	 */
	public List<ReplyBean> replies = new ArrayList<ReplyBean>();
	
	public void initDataFromJson(JSONObject serverjson) throws JSONException {

		// Expects a non-null object; absent keys give 0 or an empty string.
		commentid = serverjson.optInt("commentid");
		time = serverjson.optString("time");
		articleid = serverjson.optInt("articleid");
		nickname = serverjson.optString("nickname");
	}


}
