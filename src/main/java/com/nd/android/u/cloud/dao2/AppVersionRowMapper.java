/*
 * Builds a SessionInfo from a row with uid, appid, code and updatetime columns. It puts uid in the
 * session id, appid in the order, code in the name and updatetime in the create time.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.SessionInfo;
import com.nd.android.u.cloud.database.RowMapper;

final class AppVersionRowMapper implements RowMapper {
    @Override
    public SessionInfo mapRow(Cursor c, int r) {
        SessionInfo record = new SessionInfo();
        // A null or empty cursor yields a SessionInfo with default fields, not null.
        if ((c != null) && (c.getCount() > 0)) {
            record.setSessionId(c.getLong(c.getColumnIndex("uid")));
            record.setOrder(c.getInt(c.getColumnIndex("appid")));
            record.setName(c.getString(c.getColumnIndex("code")));
            record.setCreateTime(c.getLong(c.getColumnIndex("updatetime")));
        }
        return record;
    }
}
