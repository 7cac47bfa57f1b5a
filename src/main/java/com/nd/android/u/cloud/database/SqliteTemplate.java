/*
 * Runs SqlBuilder operations against the shared database. Each method first attaches a database to
 * the builder: the writable one for insert, update and delete, the readable one for queries. The
 * builder then executes, and the method reduces the outcome to an id, count, flag, value, list or
 * open cursor, with RowMapper turning rows into objects. DatabaseManager.getInstance must have run
 * before any call.
 */
package com.nd.android.u.cloud.database;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SqliteTemplate {
    
    /**
     * Inserts and deletes are logged only when this is true; nothing in this class sets it.
     */
    private boolean logEnabled = false;

    /**
     * Returns the builder's row id; the log treats -1 as failure.
     */
    public long insert(SqlBuilder sqlBuilder) {
		sqlBuilder.setDatabase(DatabaseManager.getDatabase(true));
		long id = sqlBuilder.executeInsert();
		if (logEnabled) {
		    String msg = (id != -1) ? "[Success] " : "[Fail] ";
		    msg += "Insert ";
		    msg += sqlBuilder.getStatement().toString();
		    Log.v("SqliteTemplate", msg);
		}
		return id;
    }

    /**
     * Runs the given SQL on the readable database through the builder; the caller must close the
     * returned cursor.
     */
    public Cursor rawQuery(SqlBuilder sqlBuilder,String sql) {
    	sqlBuilder.setDatabase(DatabaseManager.getDatabase(false));
    	return sqlBuilder.rawQuery(sql);
    }
    
    /**
     * Moves to the first row and maps it once, passing the row count rather than a row index as
     * rowNum. The cursor is closed right after mapping, so the mapper must copy out whatever it
     * needs.
     */
    public Object queryOne(SqlBuilder sqlBuilder, RowMapper rowMapper) {
        Object result = null;
        sqlBuilder.setDatabase(DatabaseManager.getDatabase(false));
        Cursor cursor = sqlBuilder.query();
        if (cursor != null) {
            cursor.moveToFirst();
            result = rowMapper.mapRow(cursor, cursor.getCount());
            cursor.close();
        }
        return result;
    }
    
    /**
     * Steps from before the first row, so an empty result gives an empty list. Every row is mapped
     * with rowNum 1, so mappers cannot use it to tell rows apart.
     */
    public List queryList(SqlBuilder sqlBuilder, RowMapper rowMapper) {
        List result = new ArrayList();
        Cursor cursor = query(sqlBuilder);
        while(cursor.moveToNext()) {
            result.add(rowMapper.mapRow(cursor, 1));
        }
        cursor.close();
        return result;
    }
    
    /**
     * Returns true only when at least one row was removed, so deleting a missing row returns
     * false. The log uses the builder's toString, whereas insert logs getStatement.
     */
    public boolean delete(SqlBuilder sqlBuilder) {
		sqlBuilder.setDatabase(DatabaseManager.getDatabase(true));
		int affect = sqlBuilder.executeDelete();
        if (logEnabled) {
            String msg = (affect > 0) ? "[Success] " : "[Fail] ";
            msg += "Delete ";
            msg += sqlBuilder.toString();
            Log.v("SqliteTemplate", msg);
        }
		return affect > 0;
    }
    
    /**
     * Reads column 0 of the first row, or returns 0 when there is no row, so an empty result and a
     * stored 0 look the same.
     */
    public int queryInt(SqlBuilder sqlBuilder) {
        int result = 0;
        sqlBuilder.setDatabase(DatabaseManager.getDatabase(false));
        Cursor cursor = sqlBuilder.query();
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
    
    /**
     * Same steps as queryList but fills a Vector, again mapping every row with rowNum 1.
     */
    public Vector queryVector(SqlBuilder sqlBuilder, RowMapper rowMapper) {
        Vector result = new Vector();
        Cursor cursor = query(sqlBuilder);
        while(cursor.moveToNext()) {
            result.add(rowMapper.mapRow(cursor, 1));
        }
        cursor.close();
        return result;
    }
    
    /**
     * Returns 0 when there is no row, like queryInt, but reads column 0 as a long.
     */
    public long queryLong(SqlBuilder sqlBuilder) {
        long result = 0;
        sqlBuilder.setDatabase(DatabaseManager.getDatabase(false));
        Cursor cursor = sqlBuilder.query();
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        return result;
    }
    
    /**
     * Returns {0, 0} when there is no row; otherwise returns columns 0 and 1 of the first row.
     */
    public long[] queryLongPair(SqlBuilder sqlBuilder) {
        long[] result = new long[2];
        sqlBuilder.setDatabase(DatabaseManager.getDatabase(false));
        Cursor cursor = sqlBuilder.query();
        if (cursor != null && cursor.moveToFirst()) {
            result[0] = cursor.getLong(0);
            result[1] = cursor.getLong(1);
        }
        cursor.close();
        return result;
    }

    /**
     * The caller owns the returned cursor and must close it; queryList and queryVector call this
     * and close the cursor themselves.
     */
    public Cursor query(SqlBuilder sqlBuilder) {
        sqlBuilder.setDatabase(DatabaseManager.getDatabase(false));
        Cursor cursor = sqlBuilder.query();
        return cursor;
    }

    /**
     * Returns the builder's count of changed rows.
     */
    public int update(SqlBuilder sqlBuilder) {
        sqlBuilder.setDatabase(DatabaseManager.getDatabase(true));
        return sqlBuilder.executeUpdate();
    }
    
}
