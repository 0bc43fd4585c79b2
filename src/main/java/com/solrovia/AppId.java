package com.solrovia;

/** The app's id with the backend and the analytics service. */
public final class AppId {
	public static final int APP_ID = 1;
}
