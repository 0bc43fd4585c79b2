/*
 * Holds one account's profile, binding flags and sign-in stats as public fields, filled from a
 * server reply by initDataFromJson.
 */
package com.solrovia.account.model;

import org.json.JSONObject;

/** The logged-in user's account, one row of the session table. */
public class AccountInfo {
	public String account;
	public String accountid;
	/**
	 * AccountManager.isLoggedIn counts the account as logged in only when this is non-empty.
	 */
	public String st;
	public String name;
	public int sex;
	public String nick;
	public String headurl;
	public String mobile;
	public String email;
	public String wx;
	public String birthday;
	public String country;
	public String province;
	public String city;
	public int boundmobile;
	public int boundwx;
	public int boundmail;
	public int haspws;
	public String lv;
	public String lvImg;
	public int score;
	public int scoreUnit;
	public int signinScore;
	public int signinDays;
	public int signinDaysScore;
	public int issignin;

	/**
	 * Only the value 1 counts as signed in; 0, the value for a missing key, does not.
	 */
	public boolean isSignin() {
		return issignin == 1;
	}

	/**
	 * Every field is overwritten: a missing key gives an empty string or 0, so a partial reply
	 * blanks the fields it leaves out. lv alone defaults to "0" when absent.
	 */
	public void initDataFromJson(JSONObject json) {
		account = json.optString("account");
		accountid = json.optString("accountid");
		st = json.optString("st");
		name = json.optString("name");
		sex = json.optInt("sex");
		nick = json.optString("nick");
		headurl = json.optString("headurl");
		mobile = json.optString("mobile");
		email = json.optString("email");
		wx = json.optString("wx");
		birthday = json.optString("birthday");
		country = json.optString("country");
		province = json.optString("province");
		city = json.optString("city");
		boundmobile = json.optInt("boundmobile");
		boundwx = json.optInt("boundwx");
		boundmail = json.optInt("boundmail");
		haspws = json.optInt("haspws");
		lv = json.optString("lv", "0");
		lvImg = json.optString("lvImg");
		score = json.optInt("score");
		scoreUnit = json.optInt("scoreUnit");
		signinScore = json.optInt("signinScore");
		signinDays = json.optInt("signinDays");
		signinDaysScore = json.optInt("signinDaysScore");
		issignin = json.optInt("issignin");
	}
}
