/*
 * Converts between emoji characters and the markup "[e]hex[/e]". convert turns each tag into the
 * character of that code point. encode does the reverse for every supplementary code point and for
 * U+2600 to U+27BF. Both return an empty string for null.
 */
package com.solrovia.commonlib.utils.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Emoji to and from the server's "[e]hex code point[/e]": convert() for display, encode() for sending. */
public class EmojiHelper {
	private static final Pattern CODE = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	public static String convert(String text) {
		if (text == null) {
			return "";
		}
		Matcher m = CODE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Up to six hex digits always fit in an int; for example, "[e]ffffff[/e]" gives
			// 0xFFFFFF, which is above the Unicode maximum, so the next line keeps the tag as it
			// is.
			int codePoint = Integer.parseInt(m.group(1), 16);
			String emoji = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : m.group();
			// quoteReplacement escapes any '$' or '\' so appendReplacement copies the text
			// literally.
			m.appendReplacement(sb, Matcher.quoteReplacement(emoji));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (isEmoji(codePoint)) {
				sb.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
			} else {
				sb.appendCodePoint(codePoint);
			}
			// Steps by one or two chars, so a surrogate pair is read as a single code point.
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	private static boolean isEmoji(int codePoint) {
		// Every character outside the Basic Multilingual Plane counts, not only emoji, so all of
		// them are sent as tags.
		return Character.isSupplementaryCodePoint(codePoint) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
	}
}
