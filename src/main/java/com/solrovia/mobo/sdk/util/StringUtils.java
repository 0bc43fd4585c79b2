/*
 * Null-and-empty checks, plus toInt: it trims, then parses, e.g. " 42 " gives 42, while null or
 * "4.2" give 0.
 */
package com.solrovia.mobo.sdk.util;

/** String helpers. */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
