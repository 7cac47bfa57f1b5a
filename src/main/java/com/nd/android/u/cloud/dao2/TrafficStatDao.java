/*
 * Keeps traffic counters in uu_trafficstatic, carried in SyncStatus objects whose fields stand in
 * for the columns. The error code goes to networktype, retry count to count, priority to
 * recsentype, size to uid and offset to onlinetime. A row is identified by networktype plus
 * recsentype, and insert probes with exists, then inserts or overwrites. createdAt is stored as
 * text formatted by DatabaseManager.dateFormat.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cloud.bean.SyncStatus;
import com.nd.android.u.cloud.dao.SequenceDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.Calendar;

public class TrafficStatDao implements SequenceDao{

	private SqliteTemplate db = new SqliteTemplate();
	private ContentValues toValues(SyncStatus record){
		ContentValues values = new ContentValues();
		values.put("networktype", record.getErrorCode());
		values.put("count", record.getRetryCount());
		values.put("recsentype", record.getPriority());
		values.put("uid", record.getSize());
		// onlinetime and createdAt are only written when set, non-zero or non-null. On update this
		// keeps the stored values instead of overwriting them with 0 or null.
		if(record.getOffset()!=0)
			values.put("onlinetime", record.getOffset());
		if(record.getTimestamp()!=null)
			values.put("createdAt", DatabaseManager.dateFormat.format(record.getTimestamp()));
		return values;
	}
	@Override
	
	public int compare(int networkType, int status) {
		int result = 0 ;
		SqlBuilder sql = new SqlBuilder();
		sql.select("uu_trafficstatic",new String[]{"count"});
		sql.where("networktype=?",networkType+"");
		sql.where("recsentype=?",status+"");
		// Newest createdAt first with limit 1, so this returns the count of the latest row for
		// this network type and recsentype.
		sql.orderBy("createdAt DESC");
		sql.limit(1);
		result = db.queryInt(sql);
		return result;
	}
	@Override
	
	public long getValue(int networkType) {
		long result = 0 ;
		SqlBuilder sql = new SqlBuilder();
		sql.select("uu_trafficstatic",new String[]{"onlinetime"});
		sql.where("networktype=?",networkType);
		// Rows with onlinetime of 0 or less are skipped. No order is given, so when several rows
		// qualify, any of them may be returned.
		sql.where("onlinetime>?",0);
		sql.limit(1);
		result = db.queryLong(sql);
		return result;
	}
	@Override
	
	public long insert(SyncStatus record) {
		if (!exists(record)) {
			SqlBuilder sql = new SqlBuilder();
			// A missing timestamp is set to now, which also changes the caller's record, so every
			// inserted row gets a createdAt.
			if(record.getTimestamp()==null)
				
				record.setTimestamp(Calendar.getInstance().getTime());
			sql.insertInto("uu_trafficstatic").values(toValues(record));
			return this.db.insert(sql);
		} else {
			// On the update path -1 is returned, not a row id.
			this.update(record);
		}
		return -1;
	}
	@Override
	public boolean clearTrafficStats() {
		SqlBuilder sql = new SqlBuilder();
		// No condition is set, so every row is deleted, whatever its uid.
		sql.deleteFrom("uu_trafficstatic");
		return this.db.delete(sql);
	}
	
	public boolean updateStatic(SyncStatus trafficstatusRecord,ContentValues cv){		
		SqlBuilder sql = new SqlBuilder();
		sql.update("uu_trafficstatic");		
		// Matches on networktype and recsentype only, so every row of that pair receives cv.
		sql.where("networktype = ?", trafficstatusRecord.getErrorCode()+"");
		sql.where("recsentype = ?", trafficstatusRecord.getPriority()+"");
		sql.values(cv);
        return (this.db.update(sql) > 0);
	}

	@Override
	public String getKey() {
		SQLiteDatabase db = DatabaseManager.getDatabase(false);
		// Takes createdAt from the first row where it is non-empty; time stays null when no such
		// row exists.
		Cursor cursor = db.rawQuery("select createdAt  from   uu_trafficstatic  where  length(createdAt)>0   limit 1", null);
		String time= null;
		if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst()){
			time = cursor.getString(0);
		}
		cursor.close();
		return time;
	}
	
	
	public boolean update(SyncStatus record){		

		// Uses the same key pair that exists checks, so insert's update branch hits the row that
		// exists found.
		return this.updateStatic(record,toValues(record));
	}
	
	public boolean exists(SyncStatus record ) {
		SqlBuilder builder = new SqlBuilder(DatabaseManager.getDatabase(false));
		builder.select("uu_trafficstatic",null);
		builder.where("networktype = ?",record.getErrorCode());
		builder.where("recsentype = ?", record.getPriority());		
		Cursor cursor = builder.query();
		// True when any row has this networktype and recsentype pair; the cursor is closed before
		// returning.
		boolean result = cursor!=null&&(cursor.getCount()>0);
		cursor.close();
		return result;
	}
}
