/*
 * Saves and reads a user's profile in uu_userInfo, keyed by uid. saveProfile asks exists whether
 * the uid is present, then inserts every toValues column or rewrites them through updateProfile
 * and updateByUid. findProfile, getUpdateTimes and getAccountCount each read one row for an owner;
 * the last two take the row with the highest updatetime. clearUserData deletes the owner's rows.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.dao.SessionDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;
import com.nd.android.u.cloud.columns.UserColumns;

/**
 * 类<code>UserInfoDao</code>
 * 数据库操作代理
 */
public class UserInfoDao implements SessionDao{
	
	/**
	 * Insert and full update both take their columns from this map, and findProfile reads only
	 * UserColumns.columns, so a field must appear in both to be read back.
	 */
	private ContentValues toValues(UserProfile u) {
		ContentValues values = new ContentValues();
		values.put("username", u.getUsername());
		values.put("type", u.getType());
		values.put("workid", u.getWorkId());
		values.put("studentid", u.getStudentId());
		values.put("duty", u.getDuty());
		values.put("mobilephone", u.getMobilephone());
		values.put("email", u.getEmail());
		values.put("unitid", u.getUnitId());
		values.put("unitname", u.getUnitName());
		values.put("unitshortname", u.getUnitShortName());
		values.put("unitcode", u.getUnitCode());
		values.put("uid", u.getUid());
		values.put("uap_uid", u.getUapUid());
		values.put("nickname", u.getNickname());
		values.put("joindate", u.getJoinDate());
		values.put("telephone", u.getTelephone());
		values.put("signature", u.getSignature());
		values.put("updatetime", u.getUpdateTime());
		values.put("friend_updatetime", u.getFriendUpdateTime());
		values.put("sysavatar", u.getSysAvatar());
		values.put("gender", u.getGender());
		values.put("birthday", u.getBirthday());
		values.put("blood", u.getBlood());
		values.put("site", u.getSite());
		values.put("description", u.getDescription());
		values.put("fax", u.getFax());
		values.put("addr", u.getAddress());
		values.put("postcode", u.getPostcode());
		values.put("isadmin", u.getIsAdmin());
		values.put("unittype", u.getUnitType());
		values.put("isgetall", u.getIsGetAll());
		values.put("isgetextinfo", u.getIsGetExtInfo());
		values.put("receivegroupmsg", u.getReceiveGroupMsg());

		return values;
	}
	
	private SqliteTemplate database = new SqliteTemplate();

	
	@Override
	public long saveProfile(UserProfile newUserProfile) {
		// Stays -1 when the profile already existed and was updated.
		long ret = -1;
		if (!exists(newUserProfile)) {
			SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.insertInto("uu_userInfo").values(this.toValues(newUserProfile));
			ret = database.insert(sqlBuilder);
		} else {// 如果存在则更新
			updateProfile(newUserProfile);
		}
		return ret;
	}

	public boolean exists(UserProfile newUserProfile) {
		boolean exist = false;
		// A null profile is reported as absent without touching the database.
		if (newUserProfile != null) {
			SQLiteDatabase db = DatabaseManager.getDatabase(false);
			SqlBuilder sqlBuilder = new SqlBuilder(db);
			sqlBuilder.select("uu_userInfo", UserColumns.columns).where("uid = ?", newUserProfile.getUid());
			Cursor cursor = sqlBuilder.execute();
			exist = (cursor != null && cursor.getCount() > 0);
			cursor.close();
		}
		return exist;
	}
	
	@Override
	public boolean updateProfile(UserProfile newUserProfile) {
		return updateByUid(newUserProfile.getUid(), toValues(newUserProfile));
	}
	
	/**
	 * Returns true when the template reports at least one updated row for the uid; updateProfile
	 * passes the full toValues map.
	 */
	public boolean updateByUid(long uid, ContentValues values) {
		int updateNum;
		SqlBuilder builder = new SqlBuilder();
		builder.update("uu_userInfo").where("uid=?",uid).values(values);
		updateNum = database.update(builder);
		return updateNum > 0;
	}
	
	@Override
	public UserProfile findProfile(long owerId) {
		SqlBuilder builder = new SqlBuilder();
		builder.select("uu_userInfo", UserColumns.columns).where("uid = ?", owerId).limit(1);
		UserProfile result = (UserProfile) database.queryOne(builder, new UserInfoCursorMapper());
		return result;
	}

	@Override
	public long[] getUpdateTimes(long owerId) {
		long[] updateTimeArray;
		SqlBuilder builder = new SqlBuilder();
		String[] columns = new String[] { "updatetime", "friend_updatetime" };
		// If several rows share the uid, the one with the largest updatetime is used. Its columns
		// are selected in the order updatetime, then friend_updatetime.
		builder.select("uu_userInfo", columns).where("uid = ?", owerId).orderBy("updatetime DESC").limit(1);
		updateTimeArray = database.queryLongPair(builder);
		return updateTimeArray;
	}
	
	@Override
	public boolean clearUserData(long ownerId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.from("uu_userInfo").where("uid=?", ownerId);
		return database.delete(sqlBuilder);
	}

	@Override
	public int getAccountCount(long ownerId){
		SqlBuilder builder = new SqlBuilder();
		String[] columns = new String[] { "receivegroupmsg" };
		// The result is the receivegroupmsg column of the newest row for the owner, not a count of
		// rows.
		builder.select("uu_userInfo", columns).where("uid = ?", ownerId).orderBy("updatetime DESC").limit(1);
		int result = database.queryInt(builder);
		return result;
	}

}
