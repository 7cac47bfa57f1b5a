/*
 * Turns the current cursor row into a ClassInfo, copying uid, classid, classname, gid, shortname,
 * updatetime, unitid, usercount and typeid by column name.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.u.cloud.database.RowMapper;

final class ClassInfoMapper implements RowMapper {

    @Override
    public ClassInfo mapRow(Cursor cursor, int position) {
        ClassInfo info = new ClassInfo();
        // A null or empty cursor yields a ClassInfo left at its defaults rather than null, so a
        // caller cannot use null to detect a missing row from this mapper.
        if (cursor != null && cursor.getCount() > 0) {
            info.setId(cursor.getLong(cursor.getColumnIndex("uid")));
            info.setClassId(cursor.getInt(cursor.getColumnIndex("classid")));
            info.setClassName(cursor.getString(cursor.getColumnIndex("classname")));
            info.setGroupId(cursor.getInt(cursor.getColumnIndex("gid")));
            info.setShortName(cursor.getString(cursor.getColumnIndex("shortname")));
            info.setUpdateTime(cursor.getString(cursor.getColumnIndex("updatetime")));
            info.setUnitId(cursor.getInt(cursor.getColumnIndex("unitid")));
            info.setUserCount(cursor.getInt(cursor.getColumnIndex("usercount")));
            info.setTypeId(cursor.getInt(cursor.getColumnIndex("typeid")));
        }
        return info;
    }

}
