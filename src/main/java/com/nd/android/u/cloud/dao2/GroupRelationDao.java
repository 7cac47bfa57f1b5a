/*
 * Keeps one uu_grouprelation row per owner uid, gid and member fid, carrying the member's
 * nickname, grade and sex. saveMember checks exists on those three keys and then inserts a row or
 * calls updateMember. The deletes clear all of an owner's rows, a whole group or a single member,
 * and getGroupContact lists a group's members through GroupRelationMapper.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.u.cloud.dao.GroupMemberDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

/**
 * 类<code>GroupRelationDao</code>
 * 数据库操作代理
 */
public class GroupRelationDao implements GroupMemberDao{
	
	/**
	 * FriendInfo fields are reused: gid is stored from getUpdateTime and updatetime from getSeq,
	 * and GroupRelationMapper reads them back into setUpdateTime and setSeq, so callers must put
	 * the group id in the update-time field. nickname is written from getDisplayName and read back
	 * with setNick.
	 */
	private ContentValues toValues(FriendInfo value) {
		ContentValues values = new ContentValues();
		values.put("uid", value.getOwnerUid());
		values.put("gid", value.getUpdateTime());
		values.put("fid", value.getUid());
		values.put("updatetime", value.getSeq());
		values.put("nickname", value.getDisplayName());
		values.put("grade", value.getGrade());
		values.put("sex", value.getSex());
		return values;
	}
	
	private SqliteTemplate database = new SqliteTemplate();

	@Override
	public long saveMember(FriendInfo newGroupInfo) {
		// Stays -1 when the member already existed and was updated.
		long ret = -1;
		if (!exists(newGroupInfo.getOwnerUid(), newGroupInfo.getUpdateTime(), newGroupInfo.getUid())) {
			SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.insertInto("uu_grouprelation").values(toValues(newGroupInfo));
			ret = database.insert(sqlBuilder);
		} else {// 如果存在则更新
			updateMember(newGroupInfo);
		}
		return ret;
	}

	@Override
	public boolean clearUserData(long ownerId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_grouprelation", new String[] { "_id" });
		sqlBuilder.where("uid = ?", ownerId);
		return database.delete(sqlBuilder);
	}

	@Override
	public boolean deleteMember(long ownerId, long gid) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_grouprelation", new String[] { "_id" });
		sqlBuilder.where("uid = ?", ownerId).where("gid = ?", gid);
		return database.delete(sqlBuilder);
	}

	@Override
	public boolean deleteMember(long ownerId, long uid, long gid) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_grouprelation", new String[] { "_id" });
		sqlBuilder.where("uid = ?", ownerId).where("gid = ?", gid)
				.where("fid = ?", uid);
		return database.delete(sqlBuilder);
	}

	@Override
	public List getGroupContact(long ownerId, long gid) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_grouprelation", (String[]) null).where("uid = ?", ownerId)
				.where("gid = ?", gid).orderBy("_id DESC");
		List<FriendInfo> list = database.queryList(sqlBuilder, new GroupRelationMapper());
		return list;
	}

	public boolean exists(long ownerId, long gid, long uid) {
		boolean exist = false;
		SQLiteDatabase db = DatabaseManager.getDatabase(false);
		SqlBuilder sqlBuilder = new SqlBuilder(db);
		sqlBuilder.select("uu_grouprelation", new String[] { "_id" });
		sqlBuilder.where("gid = ?", gid).where("fid = ?", uid)
				.where("uid = ?", ownerId);
		Cursor cursor = sqlBuilder.execute();
		exist = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return exist;
	}

	@Override
	public boolean updateMember(FriendInfo value) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.update("uu_grouprelation");
		sqlBuilder.where("uid = ?", value.getOwnerUid())
				.where("gid = ?", value.getUpdateTime())
				.where("fid = ?", value.getUid()).values(toValues(value));
		// True only when at least one row changed; nothing is inserted when no row matched.
		return database.update(sqlBuilder) > 0;
	}

}
