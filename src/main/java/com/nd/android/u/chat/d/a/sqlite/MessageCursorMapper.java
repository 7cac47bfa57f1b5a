/*
 * Reads one row into a ChatSession, spreading the chat record columns plus approvalResult,
 * approvalStr and approvalType over the session's setters. Each column is looked up by name, so
 * the query that feeds this mapper needs to return every one of them.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.database.Cursor;

import com.nd.android.u.chat.db.CursorMapper;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.util.DateUtils;

final class MessageCursorMapper implements CursorMapper{

    @Override
    public ChatSession map(Cursor cursor, int row) {

        // A null or empty cursor gives a blank session rather than null.
        ChatSession session = new ChatSession();

        if(cursor != null && cursor.getCount() > 0) {

            session.setTopTime(cursor.getInt(cursor.getColumnIndex("uidto")));
            session.setSessionId(cursor.getInt(cursor.getColumnIndex("uidfrom")));
            session.setMsgType(cursor.getInt(cursor.getColumnIndex("type")));
            session.setTitle(cursor.getString(cursor.getColumnIndex("message")));
            session.setLevel(cursor.getInt(cursor.getColumnIndex("ifread")));
            session.setLastMsgId(cursor.getInt(cursor.getColumnIndex("uid")));
            session.setAvatar(cursor.getString(cursor.getColumnIndex("msgseq")));
            session.setMute(cursor.getInt(cursor.getColumnIndex("extraflag")));
            session.setLastContent(cursor.getString(cursor.getColumnIndex("gid")));
            session.setStatus(cursor.getInt(cursor.getColumnIndex("grouptype")));
            session.setMemberCount(cursor.getInt(cursor.getColumnIndex("approvalResult")));
            session.setRemark(cursor.getString(cursor.getColumnIndex("approvalStr")));
            session.setType(cursor.getInt(cursor.getColumnIndex("approvalType")));
            // msgid is the only column read as a long, and it becomes the update time.
            session.setUpdateTime(cursor.getLong(cursor.getColumnIndex("msgid")));

            String sendTime = cursor.getString(cursor.getColumnIndex("createdat"));

            // lastTime is set only when createdat holds text, which DateUtils parses; otherwise it
            // stays unset.
            if(sendTime != null && !"".equals(sendTime)){
                session.setLastTime(DateUtils.parseDate(sendTime));
            }
        }

        return session;
    }

}
