/*
 * Reads a uu_grouprelation row into a FriendInfo: uid as owner, fid as member uid, gid into the
 * update-time field and updatetime into seq, mirroring GroupRelationDao.toValues.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.u.cloud.database.RowMapper;

final class GroupRelationMapper implements RowMapper {

    @Override
    public FriendInfo mapRow(Cursor cursor, int position) {
        FriendInfo relation = new FriendInfo();
        // A null or empty cursor leaves every FriendInfo field at its default.
        if (cursor != null && cursor.getCount() > 0) {
            relation.setOwnerUid(cursor.getLong(cursor.getColumnIndex("uid")));
            relation.setUid(cursor.getLong(cursor.getColumnIndex("fid")));
            relation.setUpdateTime(cursor.getLong(cursor.getColumnIndex("gid")));
            relation.setSeq(cursor.getLong(cursor.getColumnIndex("updatetime")));
            relation.setNick(cursor.getString(cursor.getColumnIndex("nickname")));
            relation.setGrade(cursor.getInt(cursor.getColumnIndex("grade")));
            relation.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        }
        return relation;
    }

}
