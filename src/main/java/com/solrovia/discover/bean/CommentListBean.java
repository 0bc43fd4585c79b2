/*
 * Comment page for an article. initData reads page-level counters and flags. Each call to
 * initDataFromJson parses one comment object, including its numbered replies, and appends it to
 * commentBeanList. Comments build up across calls and the list is never cleared here, so callers
 * feed comments one at a time in display order.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListBean implements Serializable{

	public String callback;

	public int commentcount; // 评论条数
	public int up; // 赞
	public int readnum; // 阅读数
	public int down; // 踩
	public String hotcomments; //热门评论条数
	public String viewnum; // 文章浏览量
	public String isfollow;//是否已关注
	public int upordown;
	public int collection;//是否已收藏 0，未收藏 1:已收藏
	
	
	public List<CommentBean> commentBeanList = new ArrayList<CommentBean>();

	// 初始化PageInfo
	public void initData(JSONObject pageJsonObject) throws JSONException {

		// Null leaves all page fields unchanged; absent keys become 0 or an empty string.
		if (pageJsonObject != null) {
			hotcomments = pageJsonObject.optString("hotcomments");
			readnum = pageJsonObject.optInt("readnum");
			viewnum = pageJsonObject.optString("viewnum");
			commentcount = pageJsonObject.optInt("commentcount");
			up = pageJsonObject.optInt("up");
			upordown=pageJsonObject.optInt("upordown");
			down = pageJsonObject.optInt("down");
			isfollow = pageJsonObject.optString("isfollow");//是否已关注
			collection=pageJsonObject.optInt("collection");
		}
	}

	/**
	 * Uses strict getters: a missing key among those read throws JSONException, and nothing is
	 * appended because the add comes last.
	 */
	public void initDataFromJson(JSONObject serverjson) throws JSONException {
		
		if (serverjson != null) {
			
			CommentBean comment = new CommentBean();
			comment.commentid = serverjson.getInt("commentid");
			comment.time = serverjson.getString("time");
			comment.articleid = serverjson.getInt("articleid");
			comment.nickname = serverjson.getString("nickname");
			// replies is optional; without it the comment keeps CommentBean's empty list.
			if(serverjson.has("replies")){
				comment.replies = initDataOfReplies(serverjson.getJSONArray("replies"));
			}
			comment.userid = serverjson.getInt("userid");
			comment.down = serverjson.getInt("down");
			comment.upordown = serverjson.getInt("upordown");
			comment.comment = serverjson.getString("comment");
			comment.replycount = serverjson.getInt("replycount");
			comment.up = serverjson.getInt("up");
			comment.profile = serverjson.getString("profile");
			// Always false for a freshly parsed comment.
			comment.hiddenFloor = false;

			commentBeanList.add(comment);
		}
	}
	
	/**
	 * Builds a new list on each call; a null array gives an empty list. Any reply missing one of
	 * the keys read throws JSONException.
	 */
	public List<ReplyBean> initDataOfReplies(JSONArray userjson) throws JSONException{
		
		List<ReplyBean> replylist = new ArrayList<ReplyBean>();
		
		if(userjson!=null){
			for(int i=0;i<userjson.length();i++){
				ReplyBean reply = new ReplyBean();
				JSONObject serverjson = userjson.getJSONObject(i);
				reply.commentid = serverjson.getInt("commentid");
				reply.time = serverjson.getString("time");
				reply.articleid = serverjson.getInt("articleid");
				reply.nickname = serverjson.getString("nickname");
				reply.down = serverjson.getInt("down");
				reply.comment = serverjson.getString("comment");
				reply.replycount = serverjson.getInt("replycount");
				reply.up = serverjson.getInt("up");
				reply.profile = serverjson.getString("profile");
				
				// Floors are numbered from 1 in array order; for example, the third reply gets
				// floorNum 3.
				reply.floorNum = i + 1;
				
				replylist.add(reply);
			}
		}		
		return replylist;
	}

}
