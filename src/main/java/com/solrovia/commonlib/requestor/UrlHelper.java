/*
 * Each method calls addParam on the caller's UrlBuilder once per value and returns
 * builder.toString(). Nothing is copied first, so the parameters are added to the builder object
 * the caller passed in.
 */
package com.solrovia.commonlib.requestor;

import com.solrovia.commonlib.utils.UrlBuilder;

/** Adds the account and report parameters to web page URLs. */
public class UrlHelper {

	public static String buildAccountUrl(UrlBuilder builder, String account) {
		builder.addParam("account", account);
		return builder.toString();
	}

	public static String buildReportUrl(UrlBuilder builder, String account, int detailId, String reportKey) {
		builder.addParam("account", account);
		// The detail id is passed as its decimal text under the name articleid, so 42 is sent as
		// the string "42".
		builder.addParam("articleid", String.valueOf(detailId));
		builder.addParam("key", reportKey);
		return builder.toString();
	}
}
