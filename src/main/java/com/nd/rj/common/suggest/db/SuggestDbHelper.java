/*
 * Supplies the DbAccess for the suggestion data: it opens a database file named Config.cfg at
 * schema version 1 and creates the SUGGEST_INFO table on open when it is missing. Table creation
 * happens in onOpened rather than in upgrade, which is empty, so an existing file that lacks the
 * table still gets it.
 */
package com.nd.rj.common.suggest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.u.oap.R;
import com.nd.rj.common.dbhelper.BaseDBHelper;
import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.dbhelper.DbOpenHelper;

public class SuggestDbHelper extends BaseDBHelper {
	private static DbAccess instance;
	private SuggestDbHelper() {
		tag = "CfgDBHelper";
	}
	/**
	 * Returns the same helper on every call, typed as DbAccess so callers see only the access
	 * interface.
	 */
	public static DbAccess getInstance() {
		if (instance == null) {
			instance = new SuggestDbHelper();
		}
		return instance;
	}
	private int createSuggestTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder(400);
		sql.append("Create  TABLE SUGGEST_INFO(          ");
		sql.append("[UAP_UID] bigint NOT NULL           ");
		// QUEST_NO is the primary key, so inserting a duplicate quest number fails in the
		// database; SuggestDao fills in a UUID when the number is empty.
		sql.append(",[QUEST_NO] VARCHAR(40) PRIMARY KEY ");
		sql.append(",[QUEST] text                       ");
		sql.append(",[ASK_TIME] datetime                ");
		sql.append(",[ANSWER] text                      ");
		sql.append(",[ANSWER_TIME] datetime             ");
		sql.append(",[FLAG] int                         ");
		sql.append("                                    ");
		sql.append(");                                  ");
		db.execSQL(sql.toString());
		return 0;
	}
	@Override
	public void onOpened(SQLiteDatabase db) {
		if(!tableExists(db, "SUGGEST_INFO")) {
			createSuggestTable(db);
		}
	}
	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The name argument is not used; the file is always Config.cfg. If a database is already held,
	 * nothing is reopened and the open-error id is returned; otherwise the result is 0 after the
	 * writable database is fetched.
	 */
	@Override
	protected int buildDatabase(Context context, String name) {
		int result = 0;
		String dbFile = "Config.cfg";
		if (database == null) {
			close();
			openHelper = new DbOpenHelper(context, dbFile, null, 1, this);
			if (openHelper != null) {
				database = openHelper.getWritableDatabase();
			} else {
				Log.v(tag, dbName + dbFile + "open db error");
				result = R.string.nd_open_db_error;
			}
			dbName = dbFile;
		} else {
			Log.v(tag, dbName + " is already open !");
			result = R.string.nd_open_db_error;
		}
		return result;
	}
}
