/*
 * Maps a cursor row to a UserTag, reading uid as the owner id, fgid as the tag id and name as the
 * tag name. When the cursor is null or has no rows, an empty UserTag is returned with no fields
 * set.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.database.RowMapper;

public final class GroupRowMapper implements RowMapper{

    @Override
    public UserTag mapRow(Cursor cursor, int rowNum) {
        UserTag group=new UserTag();
        if(cursor!=null&&cursor.getCount()>0) {
            group.setOwnerId(cursor.getLong(cursor.getColumnIndex("uid")));
            group.setTagId(cursor.getInt(cursor.getColumnIndex("fgid")));
            group.setTagName(cursor.getString(cursor.getColumnIndex("name")));
        }
        return group;
    }
}
