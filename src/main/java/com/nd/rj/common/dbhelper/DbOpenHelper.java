/*
 * SQLiteOpenHelper that hands its lifecycle to a DbAccess: on open it reports the database through
 * onOpened, and on a version change it forwards to upgrade. onCreate does nothing, so creating
 * tables is left to the callback.
 */
package com.nd.rj.common.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    private DbAccess callback;
    
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
        int version, DbAccess callback) {
        super(context, name, factory, version);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        callback.onOpened(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
        callback.upgrade(database, oldVer, newVer);
    }
}
