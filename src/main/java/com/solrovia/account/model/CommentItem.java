package com.solrovia.account.model;

/** A reply to one of the user's comments. */
public class CommentItem {
	public String comment;
	public String replynickname;
	public String replycomment;
	public String replytime;
	public String replyavator;
	public String articleid;
	public int resourceType;
}
