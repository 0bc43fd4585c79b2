/*
 * Holds the wallet figures as the strings the server sends; the UI shows them as they are.
 */
package com.solrovia.account.bean;

import org.json.JSONObject;

/** The user's magic-bean wallet: today's income, balance, withdrawable part and points. */
public class WalletInfo {
	private String todayIncome;
	private String balance;
	private String withdrawable;
	private String integral;

	/**
	 * optString stores "" for any missing key; before this call every getter returns null.
	 */
	public void initDataFromJson(JSONObject json) {
		todayIncome = json.optString("todayIncome");
		balance = json.optString("balance");
		withdrawable = json.optString("withdrawable");
		integral = json.optString("integral");
	}

	public String getTodayIncome() {
		return todayIncome;
	}

	public String getBalance() {
		return balance;
	}

	public String getWithdrawable() {
		return withdrawable;
	}

	public String getIntegral() {
		return integral;
	}
}
