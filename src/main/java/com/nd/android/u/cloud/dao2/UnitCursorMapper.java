/*
 * Copies the cursor's current uu_unit row into a new OrgUnit, reading each column by name.
 * UnitDaoImpl uses it for every unit list it returns. A null or empty cursor yields an OrgUnit
 * with no fields set.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.database.RowMapper;

final class UnitCursorMapper implements RowMapper {

	@Override
	public OrgUnit mapRow(Cursor cursor, int rowNum) {
		OrgUnit unit = new OrgUnit();
		if(cursor!=null&&cursor.getCount()>0){
			unit.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
			unit.setDisplayName(cursor.getString(cursor.getColumnIndex("name")));
			unit.setUnitCode(cursor.getString(cursor.getColumnIndex("unitcode")));
			unit.setIsLeaf(cursor.getInt(cursor.getColumnIndex("isleaf")));
			unit.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			// The column name is parentId, matching the key that UnitDaoImpl writes.
			unit.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
			unit.setShortName(cursor.getString(cursor.getColumnIndex("shortname")));
			unit.setUnitId(cursor.getInt(cursor.getColumnIndex("unitid")));
			unit.setUnitType(cursor.getInt(cursor.getColumnIndex("unittype")));
			// updatetime is read as text here, while getVersion reads its maximum with getInt.
			unit.setUpdateTime(cursor.getString(cursor.getColumnIndex("updatetime")));
			unit.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
			unit.setUserCount(cursor.getInt(cursor.getColumnIndex("usercount")));
		}
		return unit;
	}

}
