/*
 * Singleton bound to the application context. setBadgeCount broadcasts BADGE_COUNT_UPDATE with the
 * count, the package and the launcher activity's class.
 */
package com.solrovia.mobonews.push.badge;

import android.content.Context;
import android.content.Intent;

/** The number on the launcher icon, set through the launchers' badge broadcast; 0 clears it. */
public class BadgeManager {
	private static BadgeManager instance;
	private final Context context;

	private BadgeManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized BadgeManager getInstance(Context context) {
		if (instance == null) {
			instance = new BadgeManager(context);
		}
		return instance;
	}

	public void setBadgeCount(int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The broadcast needs the launcher activity's class name, so without a launch component
		// nothing is sent.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
