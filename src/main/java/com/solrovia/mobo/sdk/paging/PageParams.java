package com.solrovia.mobo.sdk.paging;

import com.solrovia.commonlib.utils.UrlBuilder;

/** The page parameter "pi" of a paged list URL. */
public class PageParams {

	/** Drops the page index, which applyPageIndex writes back. */
	public static void normalize(UrlBuilder builder) {
		builder.removeParam("pi");
	}

	public static String applyPageIndex(String url, int pageIndex) {
		UrlBuilder builder = new UrlBuilder(url);
		builder.addParam("pi", String.valueOf(pageIndex));
		return builder.toString();
	}
}
