/*
 * Streams a file through an MD5 digest in 8 KB chunks and formats the result as hex. Any failure,
 * such as a missing file, gives null.
 */
package com.solrovia.commonlib.utils.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** MD5 of a file's bytes as 32 lowercase hex digits. */
public class FileMd5 {

	public static String getMd5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			// A positive BigInteger printed with %032x is padded with leading zeros, so a digest
			// that starts with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, md.digest()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
