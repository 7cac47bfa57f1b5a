/*
 * Maps a row's uid, url and updatetime into a ContactRecord's id, name and time.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.ContactRecord;
import com.nd.android.u.cloud.database.RowMapper;

final class UrlInfoRowMapper implements RowMapper {
    @Override
    public ContactRecord mapRow(Cursor c, int r) {
        ContactRecord record = null;
        // Unlike the other mappers here, a null or empty cursor yields null, so callers must check
        // for null.
        if ((c != null) && (c.getCount() != 0)) {
            record = new ContactRecord();
            record.setId(c.getLong(c.getColumnIndex("uid")));
            record.setName(c.getString(c.getColumnIndex("url")));
            record.setTime(c.getLong(c.getColumnIndex("updatetime")));
        }
        return record;
    }
}
