/*
 * Folder paths under "MoboNews" at the root of external storage, worked out once when the class
 * loads. Each path ends in a slash, so a file name can be appended directly.
 */
package com.solrovia.mobo.sdk.data;

import android.os.Environment;

/** The app's storage paths on the external storage. */
public class SystemConst {
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/MoboNews/";
	public static final String PIC_DIR = ROOT_DIR + "pictures/";
	public static final String DISCONNECT_TAB_DIR = ROOT_DIR + "offline/tab/";
	public static final String DISCONNECT_DETAIL_DIR = ROOT_DIR + "offline/detail/";
	public static final String CITY_DIR = ROOT_DIR + "city/";
	public static final String JOKE_FILE = ROOT_DIR + "joke/";
	public static final String UMENG_SHARE_PIC_DIR = ROOT_DIR + "share/";
}
