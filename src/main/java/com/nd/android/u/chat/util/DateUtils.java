/*
 * Turns stored date text back into a Date, using the same shared formatter the database writes
 * with.
 */
package com.nd.android.u.chat.util;

import com.nd.android.u.chat.db.DbHelper2;

import java.text.ParseException;
import java.util.Date;

/**
 * 数据库日期文本的解析，与 DbHelper2.dateFormat 写入的格式一致。
 */
public class DateUtils {

	/**
	 * 解析失败或为空时返回 null
	 */
	public static Date parseDate(String text) {
		if (text == null || "".equals(text)) {
			return null;
		}
		// The formatter is shared and SimpleDateFormat is not thread-safe, so each parse locks on
		// it.
		synchronized (DbHelper2.dateFormat) {
			try {
				return DbHelper2.dateFormat.parse(text);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
