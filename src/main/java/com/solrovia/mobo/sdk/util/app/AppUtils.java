/*
 * Installs an APK through the package installer's VIEW intent, checks whether a package is
 * installed, and starts an app by its launch intent. Activities are started with NEW_TASK, so a
 * non-activity context works.
 */
package com.solrovia.mobo.sdk.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Install, find and start other apps. */
public class AppUtils {

	public static void installApk(Context context, String apkPath) {
		File apk = new File(apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From Android N a file URI in an intent throws, so a FileProvider content URI with
		// authority packageName.fileprovider and a read grant is used. getUriForFile throws if
		// that provider is not declared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * When there is no launch intent, because the app is not installed or has no launcher
	 * activity, nothing happens.
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
