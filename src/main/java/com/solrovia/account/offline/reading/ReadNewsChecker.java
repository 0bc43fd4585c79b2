package com.solrovia.account.offline.reading;

import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.File;

/** Tells whether news were downloaded for reading offline. */
public class ReadNewsChecker {
	public static boolean isReadNewsEnabled() {
		String[] files = new File(SystemConst.DISCONNECT_TAB_DIR).list();
		return files != null && files.length > 0;
	}
}
