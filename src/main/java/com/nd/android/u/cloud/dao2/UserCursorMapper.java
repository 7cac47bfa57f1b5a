/*
 * Maps the current row of a user cursor into an OapUser, copying each column by name into the
 * matching setter; the caller positions the cursor, and rowNum is not read.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.database.RowMapper;

public final class UserCursorMapper implements RowMapper<OapUser>{

	@Override
	public OapUser mapRow(Cursor cursor, int rowNum) {
		OapUser oapUser = new OapUser();
		// A null or empty cursor returns a new OapUser with no fields set, never null.
		if(cursor != null && cursor.getCount() > 0){
			// The uid column becomes the OAP uid and the fid column becomes the plain uid, so the
			// two id setters take different columns.
			oapUser.setOapUid(cursor.getLong(cursor.getColumnIndex("uid")));
			oapUser.setUid(cursor.getLong(cursor.getColumnIndex("fid")));
			// Each name is looked up with getColumnIndex on every row, so renaming a table column
			// requires changing the matching string here.
			oapUser.setDepts(cursor.getString(cursor.getColumnIndex("depts")));
			oapUser.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			oapUser.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
			oapUser.setJoinDate(cursor.getString(cursor.getColumnIndex("joindate")));
			oapUser.setMobilephone(cursor.getString(cursor.getColumnIndex("mobilehone")));
			oapUser.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			oapUser.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
			oapUser.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
			// uap_uid, gender, unitid, type, isactive and sysavatar are read as ints, the two ids
			// as longs, and every other column as a string.
			oapUser.setUapUid(cursor.getInt(cursor.getColumnIndex("uap_uid")));
			oapUser.setUpdateTime(cursor.getString(cursor.getColumnIndex("updatetime")));
			oapUser.setUnitId(cursor.getInt(cursor.getColumnIndex("unitid")));
			oapUser.setNote(cursor.getString(cursor.getColumnIndex("note")));
			oapUser.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			oapUser.setWorkId(cursor.getString(cursor.getColumnIndex("workid")));
			oapUser.setType(cursor.getInt(cursor.getColumnIndex("type")));
			oapUser.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
			oapUser.setIsActive(cursor.getInt(cursor.getColumnIndex("isactive")));
			oapUser.setSysAvatar(cursor.getInt(cursor.getColumnIndex("sysavatar")));
			oapUser.setUnitName(cursor.getString(cursor.getColumnIndex("unitname")));
			oapUser.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			oapUser.setSite(cursor.getString(cursor.getColumnIndex("site")));
			oapUser.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			oapUser.setFax(cursor.getString(cursor.getColumnIndex("fax")));
			oapUser.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
			oapUser.setPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
			oapUser.setSpell1(cursor.getString(cursor.getColumnIndex("spell1")));
			oapUser.setSpell2(cursor.getString(cursor.getColumnIndex("spell2")));
			oapUser.setStudentId(cursor.getString(cursor.getColumnIndex("studentid")));	
		}
		return oapUser;
	}

}
