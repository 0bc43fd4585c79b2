package com.solrovia.mobo.sdk.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void daysBetweenCountsCalendarDaysFromStartToEnd() throws Exception {
		assertEquals(15, DateUtils.daysBetween(DateUtils.parseDate("2026-12-16 23:59:00"),
				DateUtils.parseDate("2026-12-31")));
		assertEquals(-1, DateUtils.daysBetween(DateUtils.parseDate("2026-03-01 00:10:00"),
				DateUtils.parseDate("2026-02-28 23:50:00")));
	}

	@Test
	public void parseDateGivesNullForOtherText() {
		assertNull(DateUtils.parseDate("31/12/2026"));
	}

	@Test
	public void isTodayComparesTheCalendarDay() {
		assertTrue(DateUtils.isToday(System.currentTimeMillis()));
		assertFalse(DateUtils.isToday(System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000));
	}
}
