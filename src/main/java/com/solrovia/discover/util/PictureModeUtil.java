package com.solrovia.discover.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.utils.PreferenceUtil;

/** Whether feed images are left out: always in mode "none" (3), off Wi-Fi in mode "intelligent" (2). */
public class PictureModeUtil {

	public static boolean isNoPictureMode() {
		Context context = AppContext.context;
		int mode = PreferenceUtil.getInt(context, "show_picture_mode", 2);
		if (mode == 1) {
			return false;
		}
		if (mode == 2) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
		}
		return true;
	}
}
