/*
 * Reads, writes and deletes one UTF-8 text file named name in dir; Requestor keeps its last
 * accepted reply in one and reads HTTP replies with readAll.
 */
package com.solrovia.commonlib.requestor;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A named text file holding the last reply of a request. */
public class FileCache {
	private final File file;

	public FileCache(String name, File dir, AssetManager assets, boolean fromAssets) {
		this.file = new File(dir, name);
	}

	public String read() throws IOException {
		// A missing file reads as null, not as an error.
		return file.exists() ? readAll(new FileInputStream(file)) : null;
	}

	public void write(String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public void delete() {
		file.delete();
	}

	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Stops when read returns -1 at end of stream; the test also stops on a zero-byte
			// read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closes the stream it was given, in every case, so a caller must not use it
			// afterwards.
			in.close();
		}
	}
}
