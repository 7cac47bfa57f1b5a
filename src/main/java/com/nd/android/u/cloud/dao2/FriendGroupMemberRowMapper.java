/*
 * Maps a row with uid, fgid, fid and note into a ListItem: uid becomes the id, fgid the type, fid
 * the timestamp and note the title.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.ListItem;
import com.nd.android.u.cloud.database.RowMapper;

final class FriendGroupMemberRowMapper implements RowMapper {
    @Override
    public ListItem mapRow(Cursor c, int r) {
        ListItem record = new ListItem();
        // A null or empty cursor gives an unfilled ListItem instead of null.
        if ((c != null) && (c.getCount() > 0)) {
            record.setId(c.getLong(c.getColumnIndex("uid")));
            record.setType(c.getInt(c.getColumnIndex("fgid")));
            record.setTimestamp(c.getLong(c.getColumnIndex("fid")));
            record.setTitle(c.getString(c.getColumnIndex("note")));
        }
        return record;
    }
}
