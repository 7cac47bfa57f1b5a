/*
 * Keeps one shared DbAccess object that opens the configuration database file "Config.cfg" through
 * DbOpenHelper and holds the USERINFO table of saved login accounts. getInstance creates that
 * object on first use. buildDatabase opens a writable database only while none is held. The helper
 * is built with database version 1 and is handed this object. onOpened creates USERINFO whenever
 * tableExists reports that it is missing.
 */
package com.nd.rj.common.login.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.u.oap.R;
import com.nd.rj.common.dbhelper.BaseDBHelper;
import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.dbhelper.DbOpenHelper;

public class ConfigDbHelper extends BaseDBHelper 
{
    /**
     * Holds the single shared object; it stays null until the first getInstance call.
     */
    private static DbAccess  instance = null;
    private ConfigDbHelper()
    {
    	// Prefix for the Log.v messages written by buildDatabase.
    	tag = "CfgDBHelper";
    }
    
    /**
     * Creates the helper on the first call; every later call returns that same object.
     */
    public static  DbAccess getInstance()
    {
    	if(instance == null)
    	{
    		instance = new ConfigDbHelper();
    	}  	
    	return instance;
    }
    
    /**
     * Always returns 0. Running it when USERINFO already exists would make execSQL throw, so
     * onOpened checks for the table first.
     */
    private int createUserInfoTable(SQLiteDatabase db) 
    {	    
        StringBuilder  sqlInfo = new StringBuilder(400);
        // UAP_UID is the primary key, so the table holds at most one row per UAP uid.
        sqlInfo.append("Create  TABLE USERINFO(").append("[UAP_UID] BIGINT NOT NULL,")
        .append("[USER_NAME] varchar(300),")
        .append("[USER_NICK_NAME] varchar(300),")
        .append("[USER_PASS] varchar(300),")
        .append("[USER_PASS_MD5] varchar(300),")
        .append("[OAP_UNIT_ID] BIGINT,")
        .append("[OAP_UID] BIGINT,")
        .append("[ISSAVEACCOUNT] bit,")
        .append("[ISAUTOLOGIN] bit, ")
        .append("[LAST_LOGIN_DT] datetime, ")
        .append("Primary Key(UAP_UID) ) ");

        db.execSQL(sqlInfo.toString());
        
        return 0;
    }

	@Override
	protected int buildDatabase(Context context, String dbName) 
	{
        // The dbName argument is not used; the file name is always "Config.cfg". A return of 0
        // means success; any other result is a string resource id for the error message.
        if (null == database) 
        {
        	close();
            openHelper = new DbOpenHelper(context, "Config.cfg", null, 1, this);
            if (null != openHelper) 
            {
            	database = openHelper.getWritableDatabase();
            	
            	this.dbName = "Config.cfg";
            	
            	return 0;
            }
            else
            {
                Log.v(tag, this.dbName + "Config.cfg" + "open db error");
                this.dbName = "Config.cfg";
                return R.string.nd_open_db_error;
            }
            
        }
        else
        {
            Log.v(tag, this.dbName + " is already open !");
            return R.string.nd_open_db_error;
        } 

	}

	@Override
	public void onOpened(SQLiteDatabase db) 
	{
        if(!super.tableExists(db, "USERINFO")) 
            createUserInfoTable(db);
	}

	/**
	 * Does nothing. The helper is opened at version 1 and has no schema migration steps.
	 */
	@Override
	public void upgrade(SQLiteDatabase db, int fromVersion, int toVersion) 
	{
		
	}

}
