package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.LayoutConfig;
import com.nd.android.u.cloud.database.RowMapper;

final class NotifySettingMapper implements RowMapper {

    /**
     * Layout setters carry notification settings: each column is stored in the setter named on its
     * line.
     */
    @Override
    public LayoutConfig mapRow(Cursor cursor, int position) {
        LayoutConfig result = new LayoutConfig();
        // An empty cursor yields a LayoutConfig with every field at its default.
        if (cursor != null && cursor.getCount() > 0) {
            result.setPaddingBottom(cursor.getInt(cursor.getColumnIndex("Landscape_mode")));
            result.setPaddingTop(cursor.getInt(cursor.getColumnIndex("touchVibrate")));
            result.setMinHeight(cursor.getInt(cursor.getColumnIndex("silent")));
            result.setGapX(cursor.getInt(cursor.getColumnIndex("popup_reminder")));
            result.setGapY(cursor.getInt(cursor.getColumnIndex("recmsg_background")));
            result.setMinWidth(cursor.getInt(cursor.getColumnIndex("newmsg_notification")));
            result.setItemSize(cursor.getInt(cursor.getColumnIndex("receivestarthour")));
            result.setMarginLeft(cursor.getInt(cursor.getColumnIndex("receivestartminute")));
            result.setTextSize(cursor.getInt(cursor.getColumnIndex("receiveendhour")));
            // The column name is spelled receiveednminute, as the table declares it, and must stay
            // so.
            result.setMarginRight(cursor.getInt(cursor.getColumnIndex("receiveednminute")));
        }
        return result;
    }

}
