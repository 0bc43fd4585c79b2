package com.solrovia.discover.util.state;

/** What the user did to one article during this run: likes, comments, collect, views. */
public class ArticleState {

	public int praiseNum;
	public int commentNum;
	public long browse;
	public boolean isPraise;
	public boolean isCollect;
}
