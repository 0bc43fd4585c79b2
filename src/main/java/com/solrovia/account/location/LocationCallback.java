package com.solrovia.account.location;

/** Told where the device is, or that it could not be located. */
public interface LocationCallback {
	void onLocated(String province, String city, String subLocality);

	void onFailed();
}
