/*
 * Contract for a database helper: createDatabase opens it, DbOpenHelper calls back onOpened and
 * upgrade, and the int-returning operations report 0 for success or a non-zero error code.
 */
package com.nd.rj.common.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface DbAccess {
	public int createDatabase(Context context,String dbDir);
	
	public void onOpened(SQLiteDatabase db);
	
	public void upgrade(SQLiteDatabase database,int oldVer,int newVer);
	
	public void beginTransaction();

	/**
	 * errid is the outcome of the batch: 0 commits and any other value rolls back.
	 */
	public void endTransaction(int errid);
	public int execSql(String sqlcmd);

	public Cursor query(String sqlcmd);
	
	public Cursor rawQuery(String query, String[] values);
	
    public int insert(String tableName, ContentValues values);
    
    public int update(String tableName, ContentValues values, String selectSql, String[] selectionArgs);
}
