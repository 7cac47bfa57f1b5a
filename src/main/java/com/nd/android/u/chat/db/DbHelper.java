/*
 * Binds each QueryBuilder to the chat database from DbHelper2 before running it: writes get the
 * writable database and reads the readable one. query walks the cursor through a CursorMapper and
 * always closes it, while queryCursor hands the open cursor to the caller.
 */
package com.nd.android.u.chat.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 DbHelper2 的聊天数据库上执行 QueryBuilder（与数据层 SqliteTemplate 的做法相同）。
 */
public class DbHelper {

	public long insert(QueryBuilder builder) {
		builder.setDatabase(DbHelper2.getDatabase(true));
		return builder.executeInsert();
	}

	/**
	 * 返回修改的行数
	 */
	public int update(QueryBuilder builder) {
		builder.setDatabase(DbHelper2.getDatabase(true));
		return builder.executeUpdate();
	}

	/**
	 * 按构造器的表和条件删除（不论它以 select 还是 update 开头）；删除了至少一行时返回 true
	 */
	public boolean delete(QueryBuilder builder) {
		builder.setDatabase(DbHelper2.getDatabase(true));
		return builder.executeDelete() > 0;
	}

	public boolean exists(QueryBuilder builder) {
		Cursor cursor = queryCursor(builder);
		// A null cursor counts as no rows.
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 调用方负责关闭游标
	 */
	public Cursor queryCursor(QueryBuilder builder) {
		builder.setDatabase(DbHelper2.getDatabase(false));
		return builder.query();
	}

	public Cursor rawQuery(QueryBuilder builder) {
		return queryCursor(builder);
	}

	public List query(QueryBuilder builder, CursorMapper mapper) {
		List result = new ArrayList();
		Cursor cursor = queryCursor(builder);
		// A null cursor gives an empty list, never null.
		if (cursor == null) {
			return result;
		}
		try {
			int row = 0;
			// moveToNext from before the first row visits each row once, and the mapper sees row
			// 0, 1, 2 in order.
			while (cursor.moveToNext()) {
				result.add(mapper.map(cursor, row++));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public List queryList(QueryBuilder builder, CursorMapper mapper) {
		return query(builder, mapper);
	}
}
