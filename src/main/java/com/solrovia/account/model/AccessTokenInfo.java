package com.solrovia.account.model;

/** WeChat's OAuth access token reply. */
public class AccessTokenInfo {
	public String access_token;
	public String refresh_token;
	public String openid;
}
