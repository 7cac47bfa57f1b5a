/*
 * Owns the single Config.cfg SQLite database that holds recommendation data. getInstance hands out
 * one shared helper, and buildDatabase opens the file through DbOpenHelper and records the
 * context. onOpened then creates the software_recommend_version and software_recommend tables if
 * they are missing. createTable builds each table's CREATE statement as a string and runs it
 * directly.
 */
package com.nd.rj.common.recommend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.u.oap.R;
import com.nd.rj.common.dbhelper.BaseDBHelper;
import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.dbhelper.DbOpenHelper;

public class ConfigDbHelper extends BaseDBHelper
{
	private static DbAccess instance = null;
	/**
	 * Set by buildDatabase after a successful open, and null until then.
	 */
	public static Context appContext = null;

	private ConfigDbHelper()
	{
		tag = "CfgDBHelper";
	}

	/**
	 * The first call builds the helper and every later call returns that same object, so all
	 * callers share one helper and its database field.
	 */
	public static DbAccess getInstance()
	{
		if (instance == null)
		{
			instance = new ConfigDbHelper();
		}
		return instance;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * Any name other than software_recommend_version falls through to the software_recommend
	 * schema, and the result is always 0. The column names are the same strings as the JSON keys
	 * SoftInfo.parseFromJson reads, so spellings such as nAppVersoin must stay unchanged in both
	 * places.
	 */
	private int createTable(SQLiteDatabase db, String table) {
		StringBuilder query = new StringBuilder();
		query.delete(0, query.length());

		if (table.equals("software_recommend_version")) {
			// 软件推荐版本表
			query.append("create table software_recommend_version(");
			query.append("nAppVersoin             integer(10) DEFAULT 1,");
			query.append("nBaseHost               varchar(200) DEFAULT NULL");
			query.append(");");

		} else {
			// 软件推荐
			query.append("create table software_recommend(");
			// nSoftId is the primary key, so the table holds at most one row per soft id.
			query.append("nSoftId \t\t\t\tint(11) PRIMARY KEY   UNIQUE NOT NULL       ,");
			query.append("nAppVersoin \t\t\tint(11)     DEFAULT 1,");
			query.append("nAppId \t\t\t\tint(11)     DEFAULT 1,");
			query.append("sAppName \t\t\tvarchar(200) DEFAULT NULL    ,");
			query.append("nSoftVersoin \t\tint(11)     DEFAULT 1,");
			query.append("sTypeName \t\t\tvarchar(200) DEFAULT NULL    ,");
			query.append("nTypeSort \t\t\tint(11)     DEFAULT 0     ,");
			query.append("nSoftIdVersion \t\tint(11)\t\tDEFAULT 1    ,");
			query.append("nSoftSort \t\t\tint(11)     DEFAULT 0    ,");
			query.append("nOptFlag \t\t\tint(11)     DEFAULT 0    ,");
			query.append("nPreviewPathFlag \tint(11) \t DEFAULT 0    ,");
			query.append("nPreviewPathFlagTime int(11) DEFAULT 0 ,");
			query.append("nIcoPathFlag \t\tint(11) DEFAULT 0,");
			query.append("nIcoPathFlagTime \tint(11) DEFAULT 0,");
			query.append("sShelves \t\t\tvarchar(100) DEFAULT NULL,");
			query.append("nSoftInfoId\t \t\tint(11)  DEFAULT 1 ,");
			query.append("sSoftversion \t\tvarchar(200) DEFAULT NULL,");
			query.append("sSoftName \t\t\tvarchar(200) DEFAULT NULL,");
			query.append("sScompany \t\t\tvarchar(500) DEFAULT NULL,");
			query.append("sPreviewPath \t\tvarchar(100) DEFAULT NULL,");
			query.append("sPackageName \t\tvarchar(200) DEFAULT NULL,");
			query.append("sIcoPath \t\t\tvarchar(100) DEFAULT NULL,");
			query.append("sDsescribe \t\t\tvarchar(2000) DEFAULT NULL,");
			query.append("sLicense \t\t\tvarchar(200) DEFAULT NULL,");
			query.append("sSoftUrl \t\t\tvarchar(500) DEFAULT NULL,");
			query.append("fRating \t\t\t\tfloat(9,3) DEFAULT '0.000',");
			query.append("nSoftInfoversion\t \tint(11)  DEFAULT 0 ");
			query.append(");");
		}
		db.execSQL(query.toString());
		return 0;
	}

	@Override
	protected int buildDatabase(Context context, String dbName)
	{
		int nResult;
		// Opens only when no database is held yet. A second call leaves the open one in place,
		// logs it and returns nd_open_db_error.
		if (database == null)
		{
			close();
			// The file name is always Config.cfg at schema version 1, whatever dbName the caller
			// passed, and this helper itself is handed to DbOpenHelper.
			openHelper = new DbOpenHelper(context, "Config.cfg", null, 1, this);
			if (openHelper != null)
			{
				database = openHelper.getWritableDatabase();
				this.dbName = "Config.cfg";
				nResult = 0;
				setAppContext(context);
			} else
			{
				nResult = R.string.nd_open_db_error;
				Log.v(tag, this.dbName + "Config.cfg" + "open db error");
			}
			this.dbName = "Config.cfg";
		} else
		{
			nResult = R.string.nd_open_db_error;
			Log.v(tag, this.dbName + " is already open !");
		}
		return nResult;
	}

	@Override
	public void onOpened(SQLiteDatabase db)
	{
		// Each table is checked on every open and created only when tableExists reports it
		// missing, so reopening an existing file keeps its rows.
		if (!tableExists(db, "software_recommend_version"))
		{
			createTable(db, "software_recommend_version");
		}

		if (!tableExists(db, "software_recommend"))
		{
			createTable(db, "software_recommend");
		}
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVision, int newVision)
	{

    }
}
