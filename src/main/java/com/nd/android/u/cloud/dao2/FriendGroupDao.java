/*
 * Keeps UserTag records in uu_friendgroup, one row per uid and fgid pair. saveTag probes with
 * existsByGroupId, then either inserts through toValues or rewrites the row through updateGroup.
 * Reads and deletes go through the shared SqliteTemplate.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.dao.SettingDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

public class FriendGroupDao implements SettingDao{
	
	private SqliteTemplate db = new SqliteTemplate();

	
	/**
	 * Applies cv to the rows whose uid and fgid match the tag's owner id and tag id; returns true
	 * only if at least one row changed.
	 */
	private boolean updateGroup(UserTag tag,ContentValues cv){		
		SqlBuilder sql = new SqlBuilder();
		sql.update("uu_friendgroup");		
		sql.where("uid = ?", tag.getOwnerId());
		sql.where("fgid = ?", tag.getTagId());
		sql.values(cv);
        return (this.db.update(sql) > 0);
	}
	
	@Override
	public long saveTag(UserTag userTag) {
		// The new row id comes back only on the insert path. When the row already exists it is
		// updated and -1 is returned, so -1 alone does not mean failure.
		if (!existsByGroupId(userTag.getOwnerId(),userTag.getTagId())) {
			SqlBuilder sql = new SqlBuilder();
			sql.insertInto("uu_friendgroup").values(toValues(userTag));
			return this.db.insert(sql);
		} else {
			this.updateGroup(userTag);
		}
		return -1;
	}

	@Override
	public boolean clearUserData(long selfUid) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_friendgroup", new String[] { "_id" });
		// Removes every group stored for this user.
		sql.where("uid = ?", selfUid);
		return this.db.delete(sql);
	}
	
	@Override
	public boolean deleteGroup(long selfUid, int id) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_friendgroup", new String[] { "_id" });
		sql.where("uid = ?", selfUid);		
		// Both conditions are set, so only the one group of this user is deleted.
		sql.where("fgid = ?", id);	
		
		return (this.db.delete(sql));
	}

	@Override
	public List getUserTags(long selfUid) {
		SqlBuilder sql = new SqlBuilder();
		
		sql.select("uu_friendgroup",null);
		sql.where("uid = ?", selfUid);
		// Groups come back sorted by fgid, ascending.
		sql.orderBy("fgid ASC");
		
		return this.db.queryList(sql,new GroupRowMapper());
	}
	
	@Override
	public void updateGroup(UserTag tag){
		// uid and fgid are rewritten with the same values they are matched on, so in effect only
		// the name changes.
		this.updateGroup(tag,toValues(tag));
	}
	
	public boolean existsByGroupId(long uid,int id) {
		SqlBuilder sql = new SqlBuilder(DatabaseManager.getDatabase(false));
		// Only _id is selected because just the row count matters; the cursor is closed before
		// returning.
		sql.select("uu_friendgroup", new String[] { "_id" });
		sql.where("fgid = ?", id);
		sql.where("uid = ?", uid);				
		Cursor cursor = sql.query();		
		boolean result = (cursor != null) && (cursor.getCount() > 0);		
		cursor.close();
		return result;
	}
	private ContentValues toValues(UserTag record) {
		ContentValues values = new ContentValues();
		values.put("uid", record.getOwnerId());
		values.put("fgid", record.getTagId());
		values.put("name", record.getTagName());
		return values;
	}
	
}
