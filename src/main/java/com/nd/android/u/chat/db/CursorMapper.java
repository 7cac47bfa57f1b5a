/*
 * Callback used by DbHelper.query to turn the current row into one object; row counts from 0.
 */
package com.nd.android.u.chat.db;

import android.database.Cursor;

/**
 * 把游标当前行转成一个对象；游标由调用方定位。
 */
public interface CursorMapper {
	Object map(Cursor cursor, int row);
}
