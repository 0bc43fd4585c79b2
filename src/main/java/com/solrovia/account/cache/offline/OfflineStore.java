package com.solrovia.account.cache.offline;

import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an article detail that was downloaded for reading offline; empty text when there is none. */
public class OfflineStore {
	public static String readNewsDetail(String articleId) {
		File file = new File(SystemConst.DISCONNECT_DETAIL_DIR, articleId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
