/*
 * Keeps one process-wide CloudDatabaseHelper and hands out its readable or writable database
 * through a static method. getInstance(context) must run first, because the constructor is the
 * only place that sets the static helper.
 */
package com.nd.android.u.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DatabaseManager {
    
    private static DatabaseManager instance = null;
    private static CloudDatabaseHelper helper = null;
    /**
     * Shared date-text pattern with millisecond precision.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    private Context context = null;
    
    private DatabaseManager(Context context) {
        this.context = context;
        helper = new CloudDatabaseHelper(context);
    }

    /**
     * Static, so it depends on the helper set by the first getInstance call; before that call the
     * helper is null and this method throws NullPointerException.
     */
    public static SQLiteDatabase getDatabase(boolean writable) {
        return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }
    
    /**
     * Synchronized so that two simultaneous first calls cannot build two helpers; the context of
     * the first call is kept and later contexts are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) instance = new DatabaseManager(context);
        return instance;
    }

	/**
	 * Empties the same nineteen tables onCreate builds but keeps the schema, the indexes and the
	 * version. DELETE leaves the sqlite_sequence counters in place, so new autoincrement ids
	 * continue after the old ones.
	 */
	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM uu_userInfo");
		db.execSQL("DELETE FROM uu_friendgroup");
        db.execSQL("DELETE FROM uu_group");
        db.execSQL("DELETE FROM uu_grouprelation");
        db.execSQL("DELETE FROM uu_unit");
        db.execSQL("DELETE FROM uu_depart");
        db.execSQL("DELETE FROM uu_user");
        db.execSQL("DELETE FROM uu_trafficstatic");
        db.execSQL("DELETE FROM uu_friendrelation");
        db.execSQL("DELETE FROM uu_class");
        db.execSQL("DELETE FROM uu_classrelation");
        db.execSQL("DELETE FROM uu_header");
        db.execSQL("DELETE FROM uu_unitrelation");
        db.execSQL("DELETE FROM uu_app");
        db.execSQL("DELETE FROM uu_appupdatetime");
        db.execSQL("DELETE FROM uu_messageinfo");
        db.execSQL("DELETE FROM uu_smsquerydetail");
        db.execSQL("DELETE FROM uu_downloadInfo");
        db.execSQL("DELETE FROM uu_commonsettinconfig");
	}
    
}
