/*
 * Stores MemberInfo records in uu_unitrelation, using bean fields for the columns: user id for
 * uid, role for deptid, session id for fid, status for unitid and name for updatetime. saveMember
 * identifies a row by all four of uid, deptid, fid and unitid. It probes with existsRelation, then
 * inserts or updates on that same key, and saveAll feeds a list through saveMember. Queries go
 * through the shared SqliteTemplate with UnitRelationMapper, while countStaff runs a raw max()
 * query.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.u.cloud.dao.AlbumDao;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.Iterator;
import java.util.List;

public class UnitRelationDao implements AlbumDao{
	
	private SqliteTemplate db = new SqliteTemplate();
	
	private ContentValues toValues(MemberInfo record) {
		ContentValues values = new ContentValues();
		values.put("uid", record.getUserId());
		values.put("deptid", record.getRole());
		values.put("fid", record.getSessionId());
		values.put("unitid", record.getStatus());
		// The name is written into updatetime, the column whose maximum countStaff reads.
		values.put("updatetime", record.getName());
		return values;
	}
	
	// Returns the highest updatetime stored for the user in the given unit.
	@Override
	
	public int countStaff(long selfUid,int deptid) {
		SqlBuilder sql = new SqlBuilder();
		// Values are formatted into the SQL text inside quotes. For example, selfUid 7 and deptid
		// 3 give "where uid='7' and unitid='3'", so the deptid argument is matched against unitid.
		String sqlStr = String.format("select max(%s) as maxid from %s where %s='%s' and %s='%s' " ,
				"updatetime","uu_unitrelation", 
				"uid", selfUid,"unitid",deptid); 
		int count = 0;
		sql.select("uu_unitrelation",null);
		Cursor cursor = db.rawQuery(sql, sqlStr);
		// count stays 0 when there is no cursor or no row.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}
	
	@Override
	public long saveMember(MemberInfo member) {
		// Arguments land on uid, fid, unitid and deptid, which are the same four columns update
		// matches on.
		if (!existsRelation(member.getUserId(),member.getSessionId(),member.getStatus(),member.getRole())) {
			SqlBuilder sql = new SqlBuilder();
			sql.insertInto("uu_unitrelation").values(toValues(member));
			return this.db.insert(sql);
		} else {
			// On the update path -1 is returned instead of a row id.
			this.update(member);
		}
		return -1;
	}

	@Override
	public long saveAll(List requests) {
		// Returns 0 in every case, so the result does not report how many members were saved.
		if((requests==null)||(requests.size()==0)){
			return 0;
		}
		for (Iterator iter = requests.iterator();iter.hasNext();) {
			MemberInfo user = (MemberInfo)iter.next();
			this.saveMember(user);
		}
		return 0;
	}

	@Override
	
	public MemberInfo getMemberInfo(long selfUid, long fid) {
		SqlBuilder sql = new SqlBuilder();
		sql.select("uu_unitrelation",null);
		sql.where("uid = ?", selfUid);
		sql.where("fid = ?", fid);
		// Matches on uid and fid only, so any deptid or unitid qualifies.
		return (MemberInfo) this.db.queryOne(sql,new UnitRelationMapper());
	}
	
	@Override
	public List getMembers(long uid, int pageIndex, int size) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_unitrelation",null);
		sql.where("uid = ?", uid);
		// size is matched against deptid and pageIndex against unitid; no limit or offset is
		// applied.
		sql.where("deptid = ?", size);
		sql.where("unitid = ?", pageIndex);
		
		sql.orderBy("uid ASC");
		
		return this.db.queryList(sql,new UnitRelationMapper());
	}
	
	@Override
	public boolean clearUserData(long selfUid) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_unitrelation", new String[] { "_id" });
		sql.where("uid = ?", selfUid);
		return this.db.delete(sql);
	}
	
	@Override
	public boolean deleteMember(long selfUid,long uid,int deptid) {	
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_unitrelation", new String[] { "_id" });
		// deptid is fixed to 0 and the deptid argument is matched against unitid, so only rows
		// with deptid 0 can be removed.
		sql.where("deptid = ?", 0);
		sql.where("unitid = ?", deptid);
		sql.where("uid = ?", selfUid);		
		sql.where("fid = ?", uid);	
		
		return (this.db.delete(sql));
	}
	
	@Override
	public boolean removeMember(long selfUid, long uid, int pageIndex,int size) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_unitrelation", new String[] { "_id" });
		// Uses the same mapping as getMembers: size against deptid, pageIndex against unitid.
		sql.where("deptid = ?", size);
		sql.where("unitid = ?", pageIndex);
		sql.where("uid = ?", selfUid);		
		sql.where("fid = ?", uid);	
		
		return (this.db.delete(sql));
	}
	
	@Override
	public List listMembers(long uid,int pageIndex) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_unitrelation",null);
		sql.where("uid = ?", uid);
		// pageIndex is matched against deptid, and every unitid is included.
		sql.where("deptid = ?", pageIndex);
		
		sql.orderBy("uid ASC");
		
		return this.db.queryList(sql,new UnitRelationMapper());
	}
	
	public boolean existsRelation(long selfUid, long uid, int type ,int size) {
		SqlBuilder sql = new SqlBuilder(com.nd.android.u.cloud.database.DatabaseManager.getDatabase(false));
		// Only _id is selected because just the row count matters.
		sql.select("uu_unitrelation", new String[] { "_id" });
		sql.where("deptid = ?", size);
		sql.where("fid = ?", uid);
		sql.where("unitid = ?", type);
		sql.where("uid = ?", selfUid);				
		Cursor cursor = sql.query();		
		boolean result = (cursor != null) && (cursor.getCount() > 0);		
		cursor.close();
		return result;
	}

	public boolean update(MemberInfo member) {
		SqlBuilder sql = new SqlBuilder();
		sql.update("uu_unitrelation");
		sql.where("uid = ?", member.getUserId());
		sql.where("deptid = ?", member.getRole());
		sql.where("fid = ?", member.getSessionId());
		sql.where("unitid = ?", member.getStatus());
		// uid, deptid, fid and unitid are written back with the same values they are matched on,
		// so in effect only updatetime changes.
		sql.values(toValues(member));
		return (this.db.update(sql) > 0);
	}
}
