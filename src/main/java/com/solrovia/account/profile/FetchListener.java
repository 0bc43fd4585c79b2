package com.solrovia.account.profile;

/** Told the account's profile (account, city, city code) or that it could not be had. */
public interface FetchListener {
	void onSuccess(String profile, String city, String cityCode);

	void onError();
}
