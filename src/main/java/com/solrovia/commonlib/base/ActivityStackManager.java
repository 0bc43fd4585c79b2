/*
 * Keeps the activities added and not yet removed in a list guarded by the class lock, beside
 * public app-state flags this class never reads or changes.
 */
package com.solrovia.commonlib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The live activities of the app and its foreground and quit flags. */
public class ActivityStackManager {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static boolean isBackground = false;
	public static boolean needsBackStack = false;
	public static boolean skipBackStack = false;
	public static boolean isMainActivityActive = false;
	public static boolean isAppQuitting = false;

	public static synchronized void addActivity(Activity activity) {
		// Adding the same activity twice stores it twice; a remove drops only one entry.
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
