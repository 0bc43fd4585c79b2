package com.solrovia.mobo.sdk.download;

import android.content.Context;

/** Whether the download folder has room for a file. */
public class StorageChecker {

	public static boolean hasEnoughSpace(Context context, long bytes) {
		return DownloadFiles.dir().getUsableSpace() > bytes;
	}
}
