/*
 * Turns the current row of a uu_app cursor into an OapApp, reading each column by name, which is
 * the reverse of AppDao.toValues. AppDao passes it to queryOne and queryVector.
 */
package com.nd.android.u.cloud.dao2;

import android.database.Cursor;

import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.database.RowMapper;

final class AppRowMapper implements RowMapper {
    @Override
    public OapApp mapRow(Cursor c, int r) {
        OapApp record = new OapApp();
        // For a null or empty cursor this returns an OapApp with default field values, not null,
        // so callers cannot tell a missing row apart by nullness alone.
        if ((c != null) && (c.getCount() > 0)) {
            // getColumnIndex matches names exactly, so each string here must equal a column name
            // written by AppDao.toValues.
            record.setUid(c.getLong(c.getColumnIndex("uid")));
            record.setAppId(c.getInt(c.getColumnIndex("appid")));
            record.setCode(c.getString(c.getColumnIndex("code")));
            record.setName(c.getString(c.getColumnIndex("name")));
            record.setMenuType(c.getString(c.getColumnIndex("menutype")));
            record.setOpenUrl(c.getString(c.getColumnIndex("url")));
            record.setBussUrl(c.getString(c.getColumnIndex("bussurl")));
            record.setPacketName(c.getString(c.getColumnIndex("packet_name")));
            record.setProductCode(c.getString(c.getColumnIndex("product_code")));
            record.setTarget(c.getString(c.getColumnIndex("target")));
            record.setDisplay(c.getInt(c.getColumnIndex("display")));
            record.setVer((c.getInt(c.getColumnIndex("ver"))));
            record.setVerName(c.getString(c.getColumnIndex("vername")));
            record.setDownloadUrl(c.getString(c.getColumnIndex("downurl")));
            record.setMd5(c.getString(c.getColumnIndex("md5")));
            record.setNotes(c.getString(c.getColumnIndex("notes")));
        }
        return record;
    }
}
