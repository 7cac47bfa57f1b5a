/*
 * Keeps the single local sync-version row in software_recommend_version via the shared
 * ConfigDbHelper. saveVersion replaces the row with the app version and base host, and
 * clearVersion deletes every row. loadVersion reads the first row back into a SyncConfig. It
 * returns an untouched new SyncConfig when the table is empty or the query fails.
 */
package com.nd.rj.common.recommend.dao;

import android.database.Cursor;
import android.util.Log;

import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.recommend.db.ConfigDbHelper;
import com.nd.rj.common.recommend.model.SyncConfig;

public class SoftRecommendVersionDao {

	private static SoftRecommendVersionDao instance;
	private DbAccess dbHelper;
	private String tableName="software_recommend_version";

	private SoftRecommendVersionDao() {
		dbHelper = ConfigDbHelper.getInstance();
	}

	public static SoftRecommendVersionDao getInstance() {
		if (instance == null) {
			instance = new SoftRecommendVersionDao();
		}
		return instance;
	}

	/**
	 * insert or update current softRecommendVersion  
	 * @return the result of the statement
	 */
	public int saveVersion(SyncConfig syncConfig) {
		// appVersion goes in unquoted as a number and baseHost as an escaped text literal, in that
		// column order.
		String strSql = "replace INTO "+tableName+"( "
				+ "nAppVersoin,nBaseHost    ) VALUES( "
				+ " "+syncConfig.appVersion+" ,"+"'"+escapeSql(syncConfig.baseHost)+"'"
				+ " ) ";
		    
		return dbHelper.execSql(strSql);
	}
	
	public int clearVersion() {
		// Has no WHERE clause, so every row goes and a later loadVersion returns the default
		// SyncConfig.
		String strSql = "DELETE FROM  "+tableName;
		    
		return dbHelper.execSql(strSql);
	}

	
	/**
	 *  query local version of table software_recommend_version
	 * @return SyncConfig localSyncConfig
	 */
	public SyncConfig loadVersion() {
		SyncConfig syncConfig = new SyncConfig();

		StringBuilder strSql = new StringBuilder();
		strSql.append("SELECT * FROM  "+tableName);
		Cursor cursor = null;
		 
		try {
			cursor = dbHelper.query(strSql.toString());
			// Columns are read by position from SELECT *, so version must be the first column and
			// host the second; only the first row is used.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				syncConfig.setAppVersion(cursor.getInt(0));
				syncConfig.setBaseHost(cursor.getString(1));
			}

		} catch (Exception e) {
			Log.e("GetSoftRecommendVersion", e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return syncConfig;
	}

	/**
	 * doubles single quotes so the value stays inside its quoted SQL literal
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}
