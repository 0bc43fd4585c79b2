/*
 * Maps a URL to a file in the internal "download" folder, named by the URL's MD5 in hex, so the
 * same URL always yields the same path.
 */
package com.solrovia.mobo.sdk.download;

import com.solrovia.commonlib.AppContext;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Local paths for files downloaded from a URL. */
public class DownloadUtils {

	public static String getFilePath(String url) {
		File dir = new File(AppContext.context.getFilesDir(), "download");
		dir.mkdirs();
		return new File(dir, md5(url)).getPath();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
			// %032x keeps leading zeros, so the name is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// If hashing fails, the decimal String hashCode is used; a null URL is hashed as the
			// text "null".
			return String.valueOf(String.valueOf(text).hashCode());
		}
	}
}
