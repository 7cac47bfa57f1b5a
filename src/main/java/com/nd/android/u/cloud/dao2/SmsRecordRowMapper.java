/*
 * Rebuilds a SmsSendRecord from a uu_smsquerydetail row, column for column the inverse of
 * SmsQueryDao.toValues, including time into time2 and isread into flag.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.SmsSendRecord;
import com.nd.android.u.cloud.database.RowMapper;

final class SmsRecordRowMapper implements RowMapper {
    @Override
    public SmsSendRecord mapRow(Cursor c, int r) {
    	SmsSendRecord record = new SmsSendRecord();
        // A null or empty cursor gives a blank record, not null.
        if ((c != null) && (c.getCount() > 0)) {
            record.setUsername((c.getString(c.getColumnIndex("username"))));
            record.setStatus((c.getInt(c.getColumnIndex("status"))));
            record.setPhone(c.getString(c.getColumnIndex("phone")));
            record.setTime2(c.getString(c.getColumnIndex("time")));
            record.setSmsId(c.getString(c.getColumnIndex("smsid")));
            record.setSelfUid(c.getLong(c.getColumnIndex("selfuid")));
            record.setFlag(c.getInt(c.getColumnIndex("isread")));
        }
        return record;
    }    
}
