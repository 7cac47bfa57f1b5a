/*
 * Reads one uu_recentcontact row into a MessageTarget, the reverse of
 * RecentContactDaoImpl.toValues, which writes the same ten columns.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.database.Cursor;

import com.nd.android.u.chat.db.CursorMapper;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.util.DateUtils;

import java.util.Date;

final class RecentContactCursorMapper implements CursorMapper{

	@Override
	public MessageTarget map(Cursor cursor, int row) {
		
		MessageTarget recent = new MessageTarget();
		
		// A null or empty cursor gives a blank target rather than null.
		if(cursor != null && cursor.getCount() > 0) {
			recent.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			recent.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
			recent.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
			recent.setType(cursor.getInt(cursor.getColumnIndex("type")));
			recent.setDeptId(cursor.getInt(cursor.getColumnIndex("deptid")));
			recent.setClassId(cursor.getInt(cursor.getColumnIndex("classid")));
			recent.setClassType(cursor.getInt(cursor.getColumnIndex("classType")));
			recent.setCode(cursor.getString(cursor.getColumnIndex("code")));
			recent.setAppId(cursor.getInt(cursor.getColumnIndex("appid")));
			
			// Unlike the other mappers, time has no empty check here, so the stored value goes
			// straight to DateUtils.parseDate.
			String sendTime = cursor.getString(cursor.getColumnIndex("time"));
			Date sendDate = DateUtils.parseDate(sendTime);
			recent.setTime(sendDate);
		}
		
		return recent;
	}

}
