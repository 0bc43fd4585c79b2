/*
 * File helpers: recursive delete and recursive size over directory trees, and reading a prefixed
 * value from a UTF-8 text file.
 */
package com.solrovia.commonlib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/** File helpers. */
public class FileUtils {

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles gives null for plain files, which ends the recursion; children go first
		// because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static long getSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	/** The rest of the first line that starts with prefix, or null. */
	public static String readValue(File file, String prefix) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(prefix)) {
					// A line "version= 2.1 " with prefix "version=" gives "2.1"; read errors also
					// give null.
					return line.substring(prefix.length()).trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
