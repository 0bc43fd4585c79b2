package com.solrovia.discover.bean;

/** A reply to a comment, with its floor number in the thread. */
public class ReplyBean extends CommentBean {

	public int floorNum;
}
