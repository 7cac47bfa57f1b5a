/*
 * Builds a Department from the current cursor row by column name. It reads the same columns that
 * DepartmentDao.toValues writes, from deptid and uid through the manager fields, parentid, seq and
 * usercount to allow_group. DepartmentDao passes it to queryOne and queryList.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.Department;
import com.nd.android.u.cloud.database.RowMapper;

final class DepartmentMapper implements RowMapper {

    /**
     * manager_uid is read as int, as the department keeps it.
     */
    @Override
    public Department mapRow(Cursor cursor, int position) {
        Department info = new Department();
        // For a null or empty cursor this mapper returns an empty Department rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            info.setDeptId(cursor.getInt(cursor.getColumnIndex("deptid")));
            info.setUserId(cursor.getLong(cursor.getColumnIndex("uid")));
            info.setDeptName(cursor.getString(cursor.getColumnIndex("deptname")));
            info.setManagerUid(cursor.getInt(cursor.getColumnIndex("manager_uid")));
            info.setManagerUsername(cursor.getString(cursor.getColumnIndex("manager_username")));
            info.setParentId(cursor.getInt(cursor.getColumnIndex("parentid")));
            info.setShortName(cursor.getString(cursor.getColumnIndex("shortname")));
            info.setUpdateTime(cursor.getString(cursor.getColumnIndex("updatetime")));
            info.setUnitId(cursor.getInt(cursor.getColumnIndex("unitid")));
            info.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
            info.setUserCount(cursor.getInt(cursor.getColumnIndex("usercount")));
            info.setAllowGroup(cursor.getInt(cursor.getColumnIndex("allow_group")));
        }
        return info;
    }

}
