package com.solrovia.account.model;

/** The share text of an article or page. */
public class ShareInfo {
	public String title;
	public String url;
	public String imageUrl;
	public String description;
}
