/*
 * Maps one uu_collect row onto a ChatNotice: uid goes into noticeTime, filename into noticeText
 * and _id into noticeType, matching how CollectDaoImpl.toValues writes them.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.database.Cursor;

import com.nd.android.u.chat.db.CursorMapper;
import com.nd.android.u.chat.model.ChatNotice;

final class CollectCursorMapper implements CursorMapper{

    @Override
    public ChatNotice map(Cursor cursor, int row) {

        ChatNotice notice = null;

        // Returns null, not an empty notice, when the cursor has no rows.
        if(cursor != null && cursor.getCount() != 0){

            notice = new ChatNotice();

            notice.setNoticeTime(cursor.getInt(cursor.getColumnIndex("uid")));
            notice.setNoticeText(cursor.getString(cursor.getColumnIndex("filename")));
            notice.setNoticeType(cursor.getInt(cursor.getColumnIndex("_id")));
        }

        return notice;
    }

}
