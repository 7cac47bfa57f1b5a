/*
 * Maps a group row into a GroupInfo, reading each field by its column name.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.database.RowMapper;

final class GroupInfoRowMapper implements RowMapper {
    @Override
    public GroupInfo mapRow(Cursor c, int r) {
        GroupInfo record = new GroupInfo();
        // A null or empty cursor returns a GroupInfo with default fields, not null.
        if ((c != null) && (c.getCount() > 0)) {
            record.setCurrentUid(c.getLong(c.getColumnIndex("uid")));
            record.setGroupId(c.getLong(c.getColumnIndex("gid")));
            record.setGroupName(c.getString(c.getColumnIndex("groupname")));
            record.setAvatar(c.getInt(c.getColumnIndex("avatar")));
            // The imageUrl column is stored as the remark, and avatar is read as an int.
            record.setRemark(c.getString(c.getColumnIndex("imageUrl")));
            record.setIntroduction(c.getString(c.getColumnIndex("introduction")));
            record.setNotice(c.getString(c.getColumnIndex("notice")));
            record.setCreatorId(c.getLong(c.getColumnIndex("creatorid")));
            // getColumnIndex matches names exactly, so this string must equal the column name in
            // the table schema.
            record.setJoinPerm(c.getInt(c.getColumnIndex("joinerm")));
        }
        return record;
    }
}
