/*
 * Stores one uu_appupdatetime row per uid, appid and code, built from a SessionInfo. insertSession
 * first asks exists whether that key is present, then either inserts a new row or hands off to
 * updateSession, which rewrites the matching row. getSession reads a row back through
 * AppVersionRowMapper using the same three keys, and all reads and writes share this instance's
 * SqliteTemplate.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cloud.bean.SessionInfo;
import com.nd.android.u.cloud.dao.ShareDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

/**
 * 类<code>AppUpdateTimeDao</code>
 * 数据库操作代理
 */
public class AppUpdateTimeDao implements ShareDao{
	
	/**
	 * Insert and update both take their columns from here: uid from getSessionId, appid from
	 * getOrder, code from getName and updatetime from getCreateTime. exists, getSession and
	 * updateSession filter on the same first three getters, so the mapping has to stay in step
	 * with them.
	 */
	private ContentValues toValues(SessionInfo value) {
		ContentValues values = new ContentValues();
		values.put("uid", value.getSessionId());
		values.put("appid", value.getOrder());
		values.put("code", value.getName());
		values.put("updatetime", value.getCreateTime());
		return values;
	}
	
	private SqliteTemplate database = new SqliteTemplate();

	
	@Override
	public long insertSession(SessionInfo value) {
		// Stays -1 when an existing row was updated; only a fresh insert returns the template's
		// insert result.
		long ret = -1;
		if (exists(value.getSessionId(), value.getOrder(), value.getName())) {
			updateSession(value);
		} else {
			SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.insertInto("uu_appupdatetime").values(toValues(value));
			ret = database.insert(sqlBuilder);
		}
		return ret;
	}

	@Override
	public SessionInfo getSession(long ownerId, int appId, String code) {
		SqlBuilder builder = new SqlBuilder();
		builder.select("uu_appupdatetime", (String[]) null).where("uid = ?", ownerId)
				.where("appid = ?", appId).where("code = ?", code);
		SessionInfo result = (SessionInfo) database.queryOne(builder, new AppVersionRowMapper());
		return result;
	}

	@Override
	public void updateSession(SessionInfo value) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.from("uu_appupdatetime");
		sqlBuilder.where("uid = ?", value.getSessionId()).where("appid = ?", value.getOrder())
				.where("code = ?", value.getName()).values(toValues(value));
		database.update(sqlBuilder);
	}
	
	/**
	 * Runs through a SqlBuilder bound to DatabaseManager.getDatabase(false) and is true when at
	 * least one row matches all three keys.
	 */
	public boolean exists(long ownerId, int appId, String code) {
		boolean exist = false;
		SQLiteDatabase db = DatabaseManager.getDatabase(false);
		SqlBuilder sqlBuilder = new SqlBuilder(db);
		sqlBuilder.from("uu_appupdatetime");
		sqlBuilder.where("uid = ?", ownerId).where("appid = ?", appId)
			.where("code = ?", code);
		Cursor cursor = sqlBuilder.execute();
		exist = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return exist;
	}

}
