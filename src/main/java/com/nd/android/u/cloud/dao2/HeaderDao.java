/*
 * Stores one uu_header row per uid, with url and updatetime taken from a ContactRecord's id, name
 * and time. save inserts when exists2 finds no row for the id and otherwise overwrites that row.
 * refresh resets updatetime to -1 with direct SQL, and findById reads a row through
 * UrlInfoRowMapper.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cloud.bean.ContactRecord;
import com.nd.android.u.cloud.dao.ReadStateDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

/**
 * 类<code>HeaderDao</code>
 * 数据库操作代理
 */
public class HeaderDao implements ReadStateDao{
	
	private ContentValues toValues(ContactRecord value) {
		ContentValues values = new ContentValues();
		values.put("uid", value.getId());
		values.put("url", value.getName());
		values.put("updatetime", value.getTime());
		return values;
	}
	
	private SqliteTemplate database = new SqliteTemplate();

	
	@Override
	public long save(ContactRecord value) {
		// Only the insert path returns the template's result; an update leaves -1.
		long ret = -1;
		if (!exists2(value.getId())) {
			SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.insertInto("uu_header").values(toValues(value));
			ret = database.insert(sqlBuilder);
		} else {// 如果存在则更新
			SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.update("uu_header").where("uid = ?", value.getId()).values(toValues(value));
			database.update(sqlBuilder);
		}
		return ret;
	}

	@Override
	public boolean clearUserData(long ownerId) {	
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_header", new String[] { "_id" });
		sqlBuilder.where("uid = ?", ownerId);
		return database.delete(sqlBuilder);
	}

	@Override
	public void refresh(long uid) {				
		// Bypasses the template and runs on DatabaseManager.getDatabase(true), while lookups here
		// pass false. The uid is bound as a parameter, so only that uid's row changes.
		String sql = "update uu_header set updatetime=-1  where uid=?";
		SQLiteDatabase db = DatabaseManager.getDatabase(true);
		db.execSQL(sql, new Object[]{uid});
	}

	/**
	 * The argument is matched against the uid column, which save fills from the record id.
	 */
	public boolean exists2(long ownerId) {
		boolean exist = false;
		SQLiteDatabase db = DatabaseManager.getDatabase(false);
		SqlBuilder sqlBuilder = new SqlBuilder(db);
		sqlBuilder.select("uu_header", new String[] { "_id" });
		sqlBuilder.where("uid = ?", ownerId);
		Cursor cursor = sqlBuilder.execute();
		exist = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return exist;
	}

	@Override
	public ContactRecord findById(long ownerId) {
		SqlBuilder builder = new SqlBuilder();
		builder.select("uu_header", (String[]) null).where("uid = ?", ownerId);
		ContactRecord result = (ContactRecord) database.queryOne(builder, new UrlInfoRowMapper());
		return result;
	}

}
