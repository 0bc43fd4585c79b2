package com.solrovia.mobo.sdk.util;

import android.content.pm.PackageInfo;

import com.solrovia.commonlib.AppContext;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;

/** Reports a downloaded APK (its package and version) to the analytics service. */
public class ReportUtil {
	private static final String EVENT_ID = "app_download";

	public static void send(String apkPath) {
		PackageInfo info = AppContext.context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (info != null) {
			AnalyticsEventReporter.reportEvent(AppContext.context, EVENT_ID, info.packageName + ":" + info.versionCode);
		}
	}
}
