package com.solrovia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.UMShareAPI;

/** Sets up Umeng share and feedback and tells whether the Weibo app is there. */
public class ShareSdkHelper {

	public static void initShareSdks(Application application) {
		UMShareAPI.get(application);
	}

	public static void initFeedback(Application application) {
	}

	public static boolean isSinaInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
