/*
 * Static helpers that ask the system about the app's process, its top activity, version, status
 * bar, notifications, window flags, night mode and MIUI version. Two helpers also work on text and
 * layout: one colors every case-insensitive keyword match, and one watches layouts to report the
 * soft keyboard opening and closing. No state is shared between calls except the flag kept inside
 * each keyboard listener.
 */
package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.List;

/** Helpers about the app's process, screens and system. */
public class ContextUtils {
	private static final int LOCAL_PLACE_ID = 8000;
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#F85959");

	public interface KeyboardListener {
		/**
		 * Receives the status bar height used in the calculation and whether the keyboard is now
		 * judged open.
		 */
		void onKeyboardStateChanged(int statusBarHeight, boolean shown);
	}

	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Only the process named like the package counts; any importance other than
					// foreground, such as visible, counts as background.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// No process list or no matching process is treated as background.
		return true;
	}

	private static String topActivity(Context context, int depth, boolean className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task returned is read, so depth only limits how many tasks are fetched.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(depth);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return null;
		}
		return className ? tasks.get(0).topActivity.getClassName() : tasks.get(0).topActivity.getPackageName();
	}

	public static boolean isTopActivity(Context context, String packageName, int depth) {
		// TextUtils.equals accepts nulls, so a missing top activity gives false unless packageName
		// is null too.
		return TextUtils.equals(packageName, topActivity(context, depth, false));
	}

	public static String getTopActivityName(Context context) {
		return topActivity(context, 1, true);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform's own dimension resource, and gives 0 when it is not defined.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean canShowNotification(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static boolean startActivitySafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void setFullScreen(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static boolean isTranslucentUnsupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

	public static boolean isSystemNightMode() {
		int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return mode == Configuration.UI_MODE_NIGHT_YES;
	}

	private static String miuiVersion() {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			// SystemProperties is a hidden platform class, so it is reached by reflection; any
			// failure gives null, which isMiui reads as not MIUI.
			return (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isMiui() {
		return !TextUtils.isEmpty(miuiVersion());
	}

	public static boolean isMiui8() {
		return "V8".equals(miuiVersion());
	}

	/** The local channel's page depends on the located city, so its cached page is not reused. */
	public static boolean shouldSkipCache(int placeId) {
		return placeId == LOCAL_PLACE_ID;
	}

	/** Marks the keyword in whatever case the text holds it. */
	public static CharSequence highlightKeyword(String text, String keyword) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		int start = 0;
		// Checks every start position with a case-insensitive compare and jumps past each match,
		// so matches never overlap: in "aaa" with keyword "aa" only index 0 is marked.
		while (start + keyword.length() <= text.length()) {
			if (text.regionMatches(true, start, keyword, 0, keyword.length())) {
				span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start += keyword.length();
			} else {
				start++;
			}
		}
		return span;
	}

	/** Tells the listener when the soft keyboard opens or closes over the activity. */
	public static void addKeyboardListener(Activity activity, final KeyboardListener listener) {
		final View content = activity.findViewById(android.R.id.content);
		final int statusBarHeight = getStatusBarHeight(activity);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean shown;

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				content.getWindowVisibleDisplayFrame(visible);
				// Root height not covered by the visible frame, less the status bar; more than a
				// quarter of the root height counts as an open keyboard. Example: a 1920px root,
				// 1000px visible and a 60px status bar leave 860px hidden, above 480px, so the
				// keyboard is shown.
				int hidden = content.getRootView().getHeight() - visible.height() - statusBarHeight;
				boolean nowShown = hidden > content.getRootView().getHeight() / 4;
				// Global layout events repeat, so the listener fires only on changes; the flag
				// starts false, so the first report comes only once the keyboard opens.
				if (nowShown != shown) {
					shown = nowShown;
					listener.onKeyboardStateChanged(statusBarHeight, shown);
				}
			}
		});
	}
}
