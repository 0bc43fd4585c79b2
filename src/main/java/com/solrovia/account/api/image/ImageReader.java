/*
 * Reads the whole file into memory in 8192-byte chunks. Any IOException, including a missing file,
 * returns an empty array instead of throwing. The stream is closed in both cases.
 */
package com.solrovia.account.api.image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an image file whole; an unreadable file gives no bytes. */
public class ImageReader {
	public static byte[] readBytes(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the file, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
		return out.toByteArray();
	}
}
