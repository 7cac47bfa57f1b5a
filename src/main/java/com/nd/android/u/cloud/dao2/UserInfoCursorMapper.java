/*
 * Copies the cursor's current row into a new UserProfile, reading each column by name. Unlike the
 * other mappers here, a null or empty cursor yields null and logs an error, so callers must check
 * for null.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.database.RowMapper;

final class UserInfoCursorMapper implements RowMapper {
	@Override
	public UserProfile mapRow(Cursor cursor, int rowNum) {
		UserProfile user = null;
		// getCount checks the whole cursor, so the caller must have positioned it on a row before
		// calling.
		if(cursor!=null&&cursor.getCount()>0){
			user=new UserProfile();
			user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			user.setMobilephone(cursor.getString(cursor.getColumnIndex("mobilephone")));
			
			user.setType(cursor.getInt(cursor.getColumnIndex("type")));
			user.setWorkId(cursor.getString(cursor.getColumnIndex("workid")));
			user.setStudentId(cursor.getString(cursor.getColumnIndex("studentid")));
			// mobilephone is read from the same column as above.
			user.setMobilephone(cursor.getString(cursor.getColumnIndex("mobilephone")));
			
			user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			user.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
			user.setUnitId(cursor.getInt(cursor.getColumnIndex("unitid")));
			user.setUnitName(cursor.getString(cursor.getColumnIndex("unitname")));
			user.setUnitShortName(cursor.getString(cursor.getColumnIndex("unitshortname")));
			user.setUnitCode(cursor.getString(cursor.getColumnIndex("unitcode")));
			
			user.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
			// uap_uid is read as an int, while uid is read as a long.
			user.setUapUid(cursor.getInt(cursor.getColumnIndex("uap_uid")));
			user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			user.setJoinDate(cursor.getString(cursor.getColumnIndex("joindate")));
			user.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
			user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
			// Both update times are read as longs.
			user.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
			user.setFriendUpdateTime(cursor.getLong(cursor.getColumnIndex("friend_updatetime")));
			user.setSysAvatar(cursor.getInt(cursor.getColumnIndex("sysavatar")));
			user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			user.setBlood(cursor.getString(cursor.getColumnIndex("blood")));
			user.setSite(cursor.getString(cursor.getColumnIndex("site")));
			user.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			user.setFax(cursor.getString(cursor.getColumnIndex("fax")));
			// The column is named addr, but the field it fills is address.
			user.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
			user.setPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
			user.setIsAdmin(cursor.getInt(cursor.getColumnIndex("isadmin")));//是否管理员
			user.setUnitType(cursor.getInt(cursor.getColumnIndex("unittype")));//单位类型
			user.setIsGetAll(cursor.getInt(cursor.getColumnIndex("isgetall")));//是否完整信息
			
			// The flags on these lines are stored as ints, not booleans.
			user.setIsGetExtInfo(cursor.getInt(cursor.getColumnIndex("isgetextinfo")));//是否获取扩展信息
			user.setReceiveGroupMsg(cursor.getInt(cursor.getColumnIndex("receivegroupmsg")));
		}else{
			// Only the empty case is logged. A populated cursor whose columns are missing is not
			// checked here.
			Log.e("UserInfoDAOImpl", "取到的user为空");
		}
		return user;
	}
}
