/*
 * Reads one uu_chatgrouprecord row into a ChatMessage. Each column goes into the setter that
 * matches the getter ChatGroupRecordDaoImpl.toValues wrote it from, so the two mappings must
 * change together.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.database.Cursor;

import com.nd.android.u.chat.db.CursorMapper;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.util.DateUtils;

import java.util.Date;

final class GroupRecordCursorMapper implements CursorMapper{

    @Override
    public ChatMessage map(Cursor cursor, int row) {

       ChatMessage message = new ChatMessage();

        // A null or empty cursor still gives a blank ChatMessage, never null.
        if(cursor != null && cursor.getCount() > 0){

            message.setFlag(cursor.getInt(cursor.getColumnIndex("grouptype")));
            message.setPath(cursor.getString(cursor.getColumnIndex("gid")));
            message.setMsgId(cursor.getInt(cursor.getColumnIndex("uidfrom")));
            message.setSendType(cursor.getInt(cursor.getColumnIndex("type")));
            String content = cursor.getString(cursor.getColumnIndex("message"));
            message.setContent(content);
            message.setSubType(cursor.getInt(cursor.getColumnIndex("ifread")));
            message.setGroupId(cursor.getInt(cursor.getColumnIndex("uid")));
            message.setExtra(cursor.getString(cursor.getColumnIndex("msgseq")));
            message.setReadFlag(cursor.getInt(cursor.getColumnIndex("extraflag")));
            message.setTimestamp(cursor.getLong(cursor.getColumnIndex("msgid")));

            String sendTime = cursor.getString(cursor.getColumnIndex("createdat"));

            // A null or empty createdat leaves the message date unset; any other value is parsed
            // by DateUtils.
            if (sendTime != null && !"".equals(sendTime)) {
                Date sendDate = DateUtils.parseDate(sendTime);
                message.setDate(sendDate);
            }
        }


        return message;
    }

}
