package com.solrovia.commonlib.utils;

/** Process-wide state of the main screen. */
public class AppState {
	public static boolean isRefreshClicked;
	public static boolean isSplashShown;
	public static boolean isLaunchFinished;
	public static boolean isNeedRefreshHome;
	public static String lastFrom = "";
}
