package com.solrovia.account.bean;

/** What a share task shares. */
public class ShareBean {
	public String url;
	public String title;
	public String content;
	public String imageUrl;
}
