package com.solrovia.mobo.sdk.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers. */
public class DateUtils {
	private static final String DAY = "yyyy-MM-dd";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	public static boolean isToday(long time) {
		SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
		return format.format(new Date(time)).equals(format.format(new Date()));
	}

	/** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits. */
	public static Date parseDate(String text) {
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", DAY}) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (Exception e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** Whole calendar days from start to end (negative when end is earlier). */
	public static int daysBetween(Date start, Date end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
		long from = format.parse(format.format(start)).getTime();
		long to = format.parse(format.format(end)).getTime();
		return (int) Math.round((to - from) / (double) DAY_MS);
	}
}
