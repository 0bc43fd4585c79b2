package com.solrovia;

/** Build switches that hide pay and share, and the WeChat pay id. */
public class StaticParameter {
	public static final int wxPayId = 0;
	private static final boolean HIDE_PAY = false;
	private static final boolean HIDE_SHARE = false;

	public static boolean getIsHidePay() {
		return HIDE_PAY;
	}

	public static boolean getIsHideShare() {
		return HIDE_SHARE;
	}
}
