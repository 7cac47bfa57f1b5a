/*
 * Base for the app's SQLite helpers: a subclass's buildDatabase sets openHelper and database, and
 * every DbAccess operation then runs on that one database field. Write methods return 0 on success
 * or a string resource id as the error code, and queries return a Cursor that the caller must
 * close. beginTransaction and endTransaction(errid) bracket a batch, which is committed only when
 * the passed code is 0. close releases the open helper and clears the fields, so later calls need
 * createDatabase again.
 */
package com.nd.rj.common.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.u.oap.R;

public abstract class BaseDBHelper implements DbAccess {
    protected String tag;
    
    protected DbOpenHelper openHelper;
    
    protected SQLiteDatabase database;
    
    protected String dbName;
    
    public BaseDBHelper() {
        tag = "BaseDBHelper";
        openHelper = null;
        database = null;
        dbName = null;        
    }

    public static void closeCursor(Cursor cursor) {
        if (null != cursor)
            cursor.close();
    }
    
    /**
     * Doubles each single quote so the text can sit inside a single-quoted SQL literal, e.g.
     * O'Neil becomes O''Neil; str must not be null.
     */
    public static String escapeQuotes(String str) {
        if (str.indexOf("'") >= 0) {
            str = str.replaceAll("'", "''");
        }
        return str;
    }

    /**
     * Must open the database and set openHelper and database; createDatabase passes its int result
     * back unchanged.
     */
    protected abstract int buildDatabase(Context context, String dbDir);

    @Override
    public int execSql(String sqlcmd) {
        // 0 means success; on SQLException the error is only logged and the string resource id is
        // returned instead.
        int errid = 0;
        try {
            database.execSQL(sqlcmd);
        }
        catch(SQLException e) {
            Log.v(tag, e.getMessage() + " sqlcmd=" + sqlcmd);
            errid = R.string.nd_exec_sql_error;
        }
        return errid;
    }

    @Override
    public int insert(String tableName, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, hence the check against
        // -1.
        if (database.insert(tableName, null, values) != -1)
            return 0;
        else
            return R.string.nd_exec_sql_error;
    }

    @Override
    public int update(String tableName, ContentValues values, String selectSql,
        String[] selectionArgs) {
        int errid = R.string.nd_exec_sql_error;
        try {
            database.update(tableName, values, selectSql, selectionArgs);
            // Reached only if update did not throw; the count of affected rows is not read, so
            // matching no rows still yields 0.
            errid = 0;
        }
        catch(Exception e) {
            Log.v(tag, e.getMessage());
            e.printStackTrace();
        }
        
        return errid;
    }

    @Override
    public Cursor rawQuery(String query, String[] values) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, values);
        }
        catch(Exception e) {
            Log.v(tag, e.getMessage() + " sqlcmd=" + query);
        }
        // Null when the query threw, so callers must check for null before reading.
        return cursor;
    }

    @Override
    public void endTransaction(int errid) {
        // The inTransaction guard makes this a no-op when no transaction is open.
        if (database.inTransaction()) {
            // Any non-zero errid leaves the transaction unmarked, so endTransaction rolls it back.
            if (errid == 0)
                database.setTransactionSuccessful();
            database.endTransaction();
        }       
    }
    
    @Override
    public void upgrade(SQLiteDatabase database, int oldVer, int newVer) {
    }

    /**
     * Works on the passed db instead of the database field, so it can check a database handed to
     * upgrade or onOpened.
     */
    public boolean tableExists(SQLiteDatabase db, String table) {
        String sql = "select count(*) as number from sqlite_master where type='table' and name=?";
        Cursor cursor = db.rawQuery(sql,new String[] {table});
        if (null == cursor)
            return false;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // count(*) always yields one row; a value above 0 means sqlite_master lists a
                // table with that name.
                return cursor.getInt(0) > 0;
            }
            else
                return false;
        }
        finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int createDatabase(Context context, String dbDir) {
        return buildDatabase(context, dbDir);
    }

    @Override
    public Cursor query(String sqlcmd) {
        return rawQuery(sqlcmd,null);
    }

    @Override
    public void beginTransaction() {
        // No nested transaction is started when one is open, so repeated begin calls share one
        // transaction, which ends at the first endTransaction.
        if (!database.inTransaction())
            database.beginTransaction();        
    }

    public void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        
        // With database cleared, any later DbAccess call fails with a NullPointerException until
        // the database is built again.
        dbName = null;
        database = null;        
    }
}
