/*
 * Classifies two dates by calendar day in the default time zone by formatting each as a
 * year-month-day string and comparing the strings. It checks for the same day first, then whether
 * the earlier date plus one day lands on the later date's day.
 */
package com.lannevan.fakecallsms.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day-based date comparison helpers.
 */
public class TimeUtils {
	/**
	 * Day-only pattern, so morning and late-evening times on one day format to the same string.
	 */
	private final static String DATE_FORMAT = "yyyyMMdd";

	public static final int DATE_RELATION_SAME_DAY = 0;
	public static final int DATE_RELATION_ONE_DAY_AFTER = 1;
	public static final int DATE_RELATION_OTHER = 2;

	public final static int getDatesRelation(Date earlyDate, Date lateDate) {
		// Argument order matters: a lateDate one day before earlyDate is not ONE_DAY_AFTER and
		// falls through to OTHER.
		return isSameDay(earlyDate, lateDate) ? DATE_RELATION_SAME_DAY :
				(isOneDayAfter(earlyDate, lateDate) ? DATE_RELATION_ONE_DAY_AFTER : DATE_RELATION_OTHER);
	}

	public final static boolean isSameDay(Date date1, Date date2) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		String dateStr1 = dateFormat.format(date1);
		String dateStr2 = dateFormat.format(date2);

		return dateStr1.equals(dateStr2);
	}

	public final static boolean isOneDayAfter(Date earlyDate, Date lateDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		Calendar c = Calendar.getInstance();
		c.setTime(earlyDate);
		// Calendar.add rolls over months and years, so the last day of a month plus one gives the
		// first day of the next month.
		c.add(Calendar.DATE, 1);
		String testFormattedDate = dateFormat.format(c.getTime());
		String lateFormattedDate = dateFormat.format(lateDate);

		return testFormattedDate.equals(lateFormattedDate);
	}
}
