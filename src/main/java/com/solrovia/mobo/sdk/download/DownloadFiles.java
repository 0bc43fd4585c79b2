/*
 * Names downloaded APKs as name_versionName_versionCode.apk, e.g. ("news", "2.1", 21) gives
 * news_2.1_21.apk. It places them in the app's external "apk" folder.
 */
package com.solrovia.mobo.sdk.download;

import com.solrovia.commonlib.AppContext;

import java.io.File;

/** Names and paths of downloaded APK files. */
public class DownloadFiles {

	public static String buildName(String name, String versionName, int versionCode) {
		return name + "_" + versionName + "_" + versionCode + ".apk";
	}

	public static String toPath(String fileName) {
		return new File(dir(), fileName).getPath();
	}

	public static String getApkPath(String name, String versionName, int versionCode) {
		return toPath(buildName(name, versionName, versionCode));
	}

	/**
	 * Falls back to an internal "apk" folder when external storage is unavailable. The folder is
	 * created on every call if missing.
	 */
	static File dir() {
		File dir = AppContext.context.getExternalFilesDir("apk");
		if (dir == null) {
			dir = new File(AppContext.context.getFilesDir(), "apk");
		}
		dir.mkdirs();
		return dir;
	}
}
