/*
 * Picks a date pattern by comparing the message date with the current moment, then formats it in
 * the default time zone. isSameDay and isSameYear do the calendar comparisons.
 */
package com.nd.android.u.chat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息时间的显示文本。
 * 模式 0（最近联系人列表）：今天只显示时分，今年显示月日，更早显示年月日；
 * 模式 1（聊天、系统消息）：今天只显示时分，否则显示完整日期和时分。
 */
public class TimeFormatter {

	public static String format(Date date) {
		return format(date, 0);
	}

	public static String format(long millis, int mode) {
		return format(new Date(millis), mode);
	}

	public static String format(Date date, int mode) {
		if (date == null) {
			return "";
		}
		Date now = new Date();
		String pattern;
		// Today takes priority over mode, so both modes show HH:mm for today's messages. Any mode
		// other than 1 behaves like 0.
		if (isSameDay(date, now)) {
			pattern = "HH:mm";
		} else if (mode == 1) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (isSameYear(date, now)) {
			pattern = "MM-dd";
		} else {
			pattern = "yyyy-MM-dd";
		}
		// A new formatter for each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static boolean isSameDay(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return false;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		// Year and day-of-year are compared rather than a millisecond difference, so 23:59 and
		// 00:01 the next morning are different days.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean isSameYear(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
	}
}
