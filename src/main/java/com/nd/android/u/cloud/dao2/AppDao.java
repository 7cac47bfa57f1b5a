/*
 * Stores and reads OapApp rows in the uu_app table, keyed by the triple uid, appid and code.
 * saveApp works as an upsert: it first probes with exists, then either updates the matching row or
 * inserts a new one through insert2. Both write paths build their columns with toValues, so they
 * always write the same column set. Reads build a SqlBuilder and hand it, with an AppRowMapper, to
 * the shared SqliteTemplate.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.dao.ConversationDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.Vector;

public class AppDao implements ConversationDao{
	
	/**
	 * Runs every SqlBuilder this DAO builds, except in exists, which queries through its own
	 * builder bound to DatabaseManager.getDatabase(false).
	 */
	private SqliteTemplate db = new SqliteTemplate();

	/**
	 * Holds the full column mapping shared by update and insert2, so a column added here reaches
	 * both write paths.
	 */
	private ContentValues toValues(OapApp record) {
		ContentValues values = new ContentValues();
		values.put("uid", record.getUid());
		values.put("appid", record.getAppId());
		values.put("code", record.getCode());
		values.put("name", record.getName());
		values.put("menutype", record.getMenuType());
		values.put("url", record.getOpenUrl());
		values.put("bussurl", record.getBussUrl());
		values.put("packet_name", record.getPacketName());
		values.put("product_code", record.getProductCode());
		values.put("target", record.getTarget());
		values.put("display", record.getDisplay());
		values.put("ver", record.getVer());
		values.put("vername", record.getVerName());
		values.put("downurl", record.getDownloadUrl());
		values.put("md5", record.getMd5());
		values.put("notes", record.getNotes());
		return values;
	}
	@Override
	
	public OapApp getApp(long uid, int appid,String code) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_app",null);
		sql.where("uid = ?", uid);
		sql.where("appid = ?",(appid));		
		sql.where("code = ?", code);		
		// Filters on the same uid, appid and code triple that exists and update use, so a saved
		// record can be read back with its own keys.
		return (OapApp) this.db.queryOne(sql,new AppRowMapper());
	}
	@Override
	
	public void saveApp(OapApp record) {
		// A null record writes nothing and raises no error.
		if(record!=null){
			if (exists(record.getUid(),record.getAppId(),record.getCode())) {				
				this.update(record);
			} else {
				this.insert2(record);			
			}
		}
	}
	
	@Override
	public boolean clearUserData(long selfUid) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_app", null);
		// The uid is concatenated into the SQL rather than bound; because it is a long, the text
		// is only digits and an optional minus sign.
		sql.whereRaw("uid = " + selfUid);
		return this.db.delete(sql);
	}
	
	/**
	 * Inserts without checking for an existing row; saveApp calls it only after exists has
	 * returned false. The result is whatever db.insert returns.
	 */
	public long insert2( OapApp record ) {
		SqlBuilder sql = new SqlBuilder();
		sql.insertInto("uu_app").values(toValues(record));
		return this.db.insert(sql);
	}
	
	@Override
	
	public Vector getApps(long selfUid) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_app",null);	
		sql.where("uid = ?",selfUid+"");
		// No orderBy is set, so the vector comes back in whatever order the query yields.
		return this.db.queryVector(sql,new AppRowMapper());
	}

	public boolean exists(long uid,int appid,String code) {
		SqlBuilder sql = new SqlBuilder(DatabaseManager.getDatabase(false));
		sql.select("uu_app",null);
		sql.where("appid = ?", appid+"");	
		sql.where("uid = ?", uid+"");
		sql.where("code = ?", code);				
		Cursor cursor = sql.query();		
		// True as soon as at least one row matches; the cursor is closed before returning.
		boolean result = (cursor != null) && (cursor.getCount() > 0);		
		cursor.close();
		return result;
	}
	
	public boolean update(OapApp record) {
		SqlBuilder sql = new SqlBuilder();
		sql.select("uu_app",null);
		sql.where("uid = ?", record.getUid()+"");		
		sql.where("appid = ?", record.getAppId()+"");	
		sql.where("code = ?", record.getCode()+"");
		sql.values(toValues(record));
		// Rewrites every column from toValues on the rows matching the record's key triple, and
		// reports true only when at least one row changed.
		return  (this.db.update(sql) > 0);
	}
}
