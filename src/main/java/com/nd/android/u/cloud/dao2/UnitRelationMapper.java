/*
 * Maps a unit relation row into a MemberInfo by reusing its fields: deptid becomes role, unitid
 * status, fid the session id, and updatetime the name, read as a string.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.u.cloud.database.RowMapper;

final class UnitRelationMapper implements RowMapper {

    @Override
    public MemberInfo mapRow(Cursor cursor, int position) {
        MemberInfo info = new MemberInfo();
        // A null or empty cursor gives a MemberInfo at its defaults.
        if (cursor != null && cursor.getCount() > 0) {
            info.setRole(cursor.getInt(cursor.getColumnIndex("deptid")));
            info.setUserId(cursor.getLong(cursor.getColumnIndex("uid")));
            info.setStatus(cursor.getInt(cursor.getColumnIndex("unitid")));
            info.setSessionId(cursor.getLong(cursor.getColumnIndex("fid")));
            info.setName(cursor.getString(cursor.getColumnIndex("updatetime")));
        }
        return info;
    }

}
