/*
 * Copies the cursor's current row into a new BatchTask, reading each column by name. A null or
 * empty cursor yields a BatchTask with no fields set, not null.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.RowMapper;

import java.text.ParseException;

/**
 * Reads a uu_messageinfo row into the BatchTask fields MessageInfoDaoImpl writes it from.
 */
final class MessageInfoCursorMapper implements RowMapper {

	@Override
	public BatchTask mapRow(Cursor cursor, int rowNum) {
		BatchTask message = new BatchTask();
		// getCount checks the whole cursor, not the current row, so the caller must already have
		// positioned the cursor on a row.
		if(cursor!=null&&cursor.getCount()>0){
			try {
				// The time text is parsed with DatabaseManager.dateFormat. If parsing fails, a
				// warning is logged and the date stays unset, while the remaining fields are still
				// read.
				message.setDate(DatabaseManager.dateFormat.parse(cursor.getString(cursor.getColumnIndex("time"))));
			} catch (ParseException e) {
				Log.w("MessageInfoDAOImpl","消息管理时间获取失败");
			}
			// Each column goes into the field named on its line, for example msgtype into size and
			// isread into kind. This pairing must stay in step with how rows are written.
			message.setIndex(cursor.getInt(cursor.getColumnIndex("_id")));
			message.setFilePath(cursor.getString(cursor.getColumnIndex("msg")));
			message.setSize(cursor.getInt(cursor.getColumnIndex("msgtype")));
			message.setSuccess(cursor.getInt(cursor.getColumnIndex("sucnum")));
			message.setTotal(cursor.getInt(cursor.getColumnIndex("totalnum")));
			message.setOffset(cursor.getInt(cursor.getColumnIndex("issuccess")));
			message.setFileName(cursor.getString(cursor.getColumnIndex("sendtoname")));
			message.setTaskName(cursor.getString(cursor.getColumnIndex("receiverids")));
			message.setFailed(cursor.getInt(cursor.getColumnIndex("failednum")));
			message.setRetryCount(cursor.getInt(cursor.getColumnIndex("receiveradmit")));
			message.setStatus(cursor.getInt(cursor.getColumnIndex("replynum")));
			message.setRemoteUrl(cursor.getString(cursor.getColumnIndex("smsid")));
			message.setTaskId(cursor.getLong(cursor.getColumnIndex("selfuid")));
			message.setKind(cursor.getInt(cursor.getColumnIndex("isread")));
		}
		return message;
	}
}
