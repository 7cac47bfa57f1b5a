/*
 * SQLiteOpenHelper for the 91uchat database, kept as one process-wide instance created lazily from
 * the application context. onCreate builds the four tables on first open, and getDatabase reaches
 * the instance through ChatSdk.appContext, so that context must be set before any query. A shared
 * DateFormat with locked format and parse serves the text date columns.
 */
package com.nd.android.u.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.u.chat.ChatSdk;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天数据库（聊天记录、群聊记录、最近联系人、收藏），进程内一个实例。
 */
public class DbHelper2 extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "91uchat";
	/**
	 * Raising this number makes existing databases run onUpgrade, not onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * 日期列的文本格式，读回时由 DateUtils.parseDate 解析；界面线程和 IMS 线程都用它，格式化与解析同步进行
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		@Override
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	};

	private static DbHelper2 instance;

	private DbHelper2(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbHelper2 getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the helper from holding an Activity for the life of
			// the process.
			instance = new DbHelper2(context.getApplicationContext());
		}
		return instance;
	}

	public static SQLiteDatabase getDatabase(boolean writable) {
		// The first call may create the database file and run onCreate.
		DbHelper2 helper = getInstance(ChatSdk.appContext);
		return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Date columns hold TEXT in dateFormat's zero-padded pattern, so sorting them as strings
		// sorts by time.
		db.execSQL("CREATE TABLE uu_chatrecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, uidfrom BIGINT, uidto BIGINT, type INTEGER, message TEXT, ifread INTEGER, uid BIGINT, msgseq TEXT, extraflag INTEGER, gid TEXT, grouptype INTEGER, approvalResult INTEGER, approvalStr TEXT, approvalType INTEGER, msgid BIGINT, createdat TEXT)");
		db.execSQL("CREATE TABLE uu_chatgrouprecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, uidfrom BIGINT, grouptype INTEGER, gid TEXT, type INTEGER, message TEXT, ifread INTEGER, uid BIGINT, msgseq TEXT, extraflag INTEGER, msgid BIGINT, createdat TEXT)");
		// gid here is BIGINT while both record tables store gid as TEXT.
		db.execSQL("CREATE TABLE uu_recentcontact (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT, fid BIGINT, gid BIGINT, type INTEGER, classid INTEGER, classType INTEGER, deptid INTEGER, code TEXT, appid INTEGER, time TEXT)");
		db.execSQL("CREATE TABLE uu_collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT, filename TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 清空全部聊天表，保留表结构
	 */
	public void flush() {
		// Rows are removed, but SQLite keeps AUTOINCREMENT counters, so new _id values continue
		// past the old maximum.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM uu_chatrecord");
		db.execSQL("DELETE FROM uu_chatgrouprecord");
		db.execSQL("DELETE FROM uu_recentcontact");
		db.execSQL("DELETE FROM uu_collect");
	}
}
