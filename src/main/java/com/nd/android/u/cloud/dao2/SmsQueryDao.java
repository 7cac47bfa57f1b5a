/*
 * Records per-recipient SMS send results in uu_smsquerydetail, grouped by the sending user
 * (selfuid) and an sms result id. saveSendList stamps each SmsSendRecord with those two keys and
 * inserts the records one row at a time. getSendList reads one group back through
 * SmsRecordRowMapper. deleteRecordByKey removes one or more groups, turning a comma-separated id
 * string into an escaped SQL IN list with toInList.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.nd.android.cloud.bean.SmsSendRecord;
import com.nd.android.u.cloud.dao.TagDao;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.Iterator;
import java.util.List;


public class SmsQueryDao implements TagDao{

private SqliteTemplate db = new SqliteTemplate();

	
	/**
	 * Overwrites the passed record's self uid and sms id before inserting, so the caller's objects
	 * hold these keys afterwards.
	 */
	private long insertRecord(SmsSendRecord car, String smsResultId,long uid) {
		SqlBuilder sql = new SqlBuilder();
		car.setSelfUid(uid);
		car.setSmsId(smsResultId);
		sql.insertInto("uu_smsquerydetail").values(toValues(car));
		return db.insert(sql);
	}
	
	private ContentValues toValues(SmsSendRecord record) {
		ContentValues values = new ContentValues();
		values.put("username", record.getUsername());
		values.put("status", record.getStatus());
		values.put("phone", record.getPhone());
		values.put("time", record.getTime2());
		values.put("smsid", record.getSmsId());
		values.put("selfuid", record.getSelfUid());
		values.put("isread", record.getFlag());
		return values;
	}
	
	@Override
	public long saveSendList(List list, String smsResultId,long uid) {
		// Returns 1 after the loop, even for an empty list, and -1 only for null. Each element is
		// cast to SmsSendRecord; a failure partway through leaves the earlier rows inserted.
		if (list != null) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				SmsSendRecord contact = (SmsSendRecord) iter.next();
				insertRecord(contact, smsResultId, uid);
			}
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public List getSendList(long uid,String smsid) {
		SqlBuilder sql = new SqlBuilder();
		sql.select("uu_smsquerydetail",null);
		sql.where("selfuid=?", uid);
		sql.where("smsid=?", smsid);
		// Rows come back ordered by status, ascending.
		sql.orderBy("status ASC");
		return db.queryList(sql,new SmsRecordRowMapper());
	}
	
	@Override
		public boolean clearUserData(long uid){
			SqlBuilder sql = new SqlBuilder();
			sql.deleteFrom("uu_smsquerydetail");
			sql.where("selfuid=?", uid);	
			return (this.db.delete(sql));
		}

	@Override
		public boolean deleteRecordByKey(String smsid, long uid) {
			SqlBuilder sql = new SqlBuilder();
			sql.deleteFrom("uu_smsquerydetail");
			sql.where("selfuid=?",uid);
			// smsid may hold several ids, e.g. "a, 'b',c", which toInList turns into 'a','b','c'.
			sql.whereRaw("smsid  in  ("+toInList(smsid)+")");
			return (this.db.delete(sql));
		}

	/**
	 * Example: "12, 'x''y' ,,7" splits into "12", "'x''y'", "" and "7". The empty piece is skipped
	 * and the quoted one is unwrapped to x'y. Each piece is then escaped again, giving
	 * '12','x''y','7'. Null input gives the literal NULL, which no row matches in an IN test. If
	 * every piece is empty, the result is an empty string.
	 */
	private static String toInList(String ids) {
		if (ids == null) {
			return "NULL";
		}
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String v = id.trim();
			if (v.length() == 0) {
				continue;
			}
			// Only pieces wrapped in single quotes at both ends are unwrapped and have their
			// doubled quotes collapsed, so ids already written as SQL literals are not escaped
			// twice.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			// sqlEscapeString wraps the value in single quotes and doubles any embedded single
			// quotes.
			sb.append(DatabaseUtils.sqlEscapeString(v));
		}
		return sb.toString();
	}
}
