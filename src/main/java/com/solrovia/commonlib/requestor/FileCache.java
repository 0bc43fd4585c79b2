package com.solrovia.commonlib.requestor;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A named text file holding the last reply of a request; with fromAssets, a missing file is read from the app's assets. */
public class FileCache {
	private final String name;
	private final File file;
	private final AssetManager assets;
	private final boolean fromAssets;

	public FileCache(String name, File dir, AssetManager assets, boolean fromAssets) {
		this.name = name;
		this.file = new File(dir, name);
		this.assets = assets;
		this.fromAssets = fromAssets;
	}

	public String read() throws IOException {
		if (file.exists()) {
			return readAll(new FileInputStream(file));
		}
		if (fromAssets && assets != null) {
			return readAll(assets.open(name));
		}
		return null;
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
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
