/*
 * Fills a CommonSetting from one settings row: the landscape, vibration, sound, popup,
 * background-receive and new-message flags as ints, and the start and end hour and minute of the
 * receive window.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.u.cloud.database.RowMapper;

final class NotifySettingMapper implements RowMapper {

    @Override
    public CommonSetting mapRow(Cursor cursor, int position) {
        CommonSetting result = new CommonSetting();
        // An empty cursor yields a CommonSetting with every field at its default.
        if (cursor != null && cursor.getCount() > 0) {
            result.setLandscapeMode(cursor.getInt(cursor.getColumnIndex("Landscape_mode")));
            result.setTouchVibrate(cursor.getInt(cursor.getColumnIndex("touchVibrate")));
            // The sound setting is read from the silent column.
            result.setSound(cursor.getInt(cursor.getColumnIndex("silent")));
            result.setPopupReminder(cursor.getInt(cursor.getColumnIndex("popup_reminder")));
            result.setReceiveInBackground(cursor.getInt(cursor.getColumnIndex("recmsg_background")));
            result.setNewMsgNotification(cursor.getInt(cursor.getColumnIndex("newmsg_notification")));
            result.setReceiveStartHour(cursor.getInt(cursor.getColumnIndex("receivestarthour")));
            result.setReceiveStartMinute(cursor.getInt(cursor.getColumnIndex("receivestartminute")));
            result.setReceiveEndHour(cursor.getInt(cursor.getColumnIndex("receiveendhour")));
            // The end minute comes from the column spelled receiveednminute; if this name no
            // longer matches the table, getColumnIndex returns -1 and the read fails.
            result.setReceiveEndMinute(cursor.getInt(cursor.getColumnIndex("receiveednminute")));
        }
        return result;
    }

}
