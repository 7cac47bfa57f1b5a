package com.nd.android.u.cloud.dao2;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.cloud.bean.MessageInfo;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.RowMapper;

import java.text.ParseException;

final class MessageInfoCursorMapper implements RowMapper {

	@Override
	public MessageInfo mapRow(Cursor cursor, int rowNum) {
		// Always returns an object; with a null or empty cursor every field keeps its default.
		MessageInfo message = new MessageInfo();
		if(cursor!=null&&cursor.getCount()>0){
			try {
				// A time string that fails to parse only logs a warning and leaves the date unset;
				// the other fields are still filled.
				message.setDate(DatabaseManager.dateFormat.parse(cursor.getString(cursor.getColumnIndex("time"))));
			} catch (ParseException e) {
				Log.w("MessageInfoDAOImpl","消息管理时间获取失败");
			}
			message.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			message.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
			message.setMsgType(cursor.getInt(cursor.getColumnIndex("msgtype")));
			message.setSucNum(cursor.getInt(cursor.getColumnIndex("sucnum")));
			message.setTotalNum(cursor.getInt(cursor.getColumnIndex("totalnum")));
			message.setIsSuccess(cursor.getInt(cursor.getColumnIndex("issuccess")));
			message.setSendToName(cursor.getString(cursor.getColumnIndex("sendtoname")));
			message.setReceiverIds(cursor.getString(cursor.getColumnIndex("receiverids")));
			message.setFailedNum(cursor.getInt(cursor.getColumnIndex("failednum")));
			message.setReceiverAdmit(cursor.getInt(cursor.getColumnIndex("receiveradmit")));
			message.setReplyNum(cursor.getInt(cursor.getColumnIndex("replynum")));
			message.setSmsId(cursor.getString(cursor.getColumnIndex("smsid")));
			message.setSelfUid(cursor.getLong(cursor.getColumnIndex("selfuid")));
			message.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
		}
		return message;
	}
}
