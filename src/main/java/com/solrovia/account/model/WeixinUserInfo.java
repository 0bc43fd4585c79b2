package com.solrovia.account.model;

/** WeChat's user info reply. */
public class WeixinUserInfo {
	public String openid;
	public String nickname;
}
