/*
 * Maps the current cursor row into a ChatMessage, storing the uid, classid, fid, type, course_name
 * and courseid columns in the message's id, type, read time, status, content and flag fields.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.u.cloud.database.RowMapper;

final class CourseCursorMapper implements RowMapper<ChatMessage>{

	@Override
	public ChatMessage mapRow(Cursor cursor, int rowNum) {
		ChatMessage message = new ChatMessage();
		// A null or empty cursor yields a ChatMessage with only its default values.
		if(cursor != null && cursor.getCount() > 0){
			message.setMsgId(cursor.getLong(cursor.getColumnIndex("uid")));
			message.setMsgType(cursor.getInt(cursor.getColumnIndex("classid")));
			message.setReadTime(cursor.getLong(cursor.getColumnIndex("fid")));
			message.setStatus(cursor.getInt(cursor.getColumnIndex("type")));
			message.setContent(cursor.getString(cursor.getColumnIndex("course_name")));
			message.setFlag(cursor.getInt(cursor.getColumnIndex("courseid")));
		}
		return message;
	}

}
