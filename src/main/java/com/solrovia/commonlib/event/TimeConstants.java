/*
 * Millisecond spans, each built from the one before: ONE_DAY is 24 × 60 × 60 × 1000 = 86,400,000.
 */
package com.solrovia.commonlib.event;

/** Time spans in milliseconds. */
public final class TimeConstants {
	public static final long SECOND = 1000L;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long ONE_DAY = 24 * HOUR;
	public static final long TIME_UNIT = MINUTE;
}
