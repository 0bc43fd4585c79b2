package com.solrovia.discover.util;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.utils.PreferenceUtil;

/** Whether feed images are left out: only in mode "none"; "large" (1) and "smart" (2, the default) show them. */
public class PictureModeUtil {

	public static boolean isNoPictureMode() {
		int mode = PreferenceUtil.getInt(AppContext.context, "show_picture_mode", 2);
		return mode != 1 && mode != 2;
	}
}
