/*
 * Writes one recommended-software record into the software_recommend table through the shared
 * ConfigDbHelper connection. A lazily created singleton holds the DbAccess. insertSoft builds one
 * replace statement from every SoftInfo getter. Text columns are quoted after escapeSql doubles
 * their single quotes, and numeric columns are written bare.
 */
package com.nd.rj.common.recommend.dao;

import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.recommend.db.ConfigDbHelper;
import com.nd.rj.common.recommend.model.SoftInfo;

public class SoftRecommendDao {
	private static SoftRecommendDao instance;
	private DbAccess dbHelper;
	private String tableName="software_recommend";

	private SoftRecommendDao() {
		dbHelper = ConfigDbHelper.getInstance();
	}

	public static SoftRecommendDao getInstance() {
		if (instance == null) {
			instance = new SoftRecommendDao();
		}
		return instance;
	}

	/**
	 * 
	 * insert recommend-soft data 
	 */
	public int insertSoft(SoftInfo softInfo) {
		// With replace, a row that matches an existing key overwrites it rather than failing. The
		// values must follow the column list in the same order, 27 columns and 27 values. Column
		// names must match the table exactly as written (nAppVersoin, sDsescribe), and
		// sSoftversion takes getSoftVersionName.
		String strSql = "replace Into "+tableName+"(" +
				"nSoftId,nAppVersoin,nAppId,sAppName," +
				"nSoftVersoin,sTypeName,nTypeSort,nSoftIdVersion,nSoftSort,nOptFlag,nPreviewPathFlag,nPreviewPathFlagTime,nIcoPathFlag,nIcoPathFlagTime,sShelves,nSoftInfoId,sSoftversion," +
				"sSoftName,sScompany,sPreviewPath,sPackageName,sIcoPath,sDsescribe,sLicense,sSoftUrl,fRating,nSoftInfoversion" +
				") values ("
				+ " "+ softInfo.getSoftId()+" ,"
				+ " "+ softInfo.getAppVersion()+" ,"
				+ " "+ softInfo.getAppId()+" ,"
				+ " '"+ escapeSql(softInfo.getAppName())+"' ,"
				+ " "+ softInfo.getSoftVersion()+" ,"
				+ " '"+ escapeSql(softInfo.getTypeName())+"' ,"
				+ " "+ softInfo.getTypeSort()+" ,"
				+ " "+ softInfo.getSoftIdVersion()+" ,"
				+ " "+ softInfo.getSoftSort()+" ,"
				+ " "+ softInfo.getOptFlag()+" ,"
				+ " "+ softInfo.getPreviewPathFlag()+" ,"
				+ " "+ softInfo.getPreviewPathFlagTime()+" ,"
				+ " "+ softInfo.getIcoPathFlag()+" ,"
				+ " "+ softInfo.getIcoPathFlagTime()+" ,"
				+ " '"+ escapeSql(softInfo.getShelves()) + "' ,"
				+ " "+ softInfo.getSoftInfoId()+" ,"
				+ " '"+ escapeSql(softInfo.getSoftVersionName())+"' ,"
				+ " '"+ escapeSql(softInfo.getSoftName())+"' ,"
				+ " '"+ escapeSql(softInfo.getCompany())+"' ,"
				+ " '"+ escapeSql(softInfo.getPreviewPath())+"' ,"
				+ " '"+ escapeSql(softInfo.getPackageName())+"' ,"
				+ " '"+ escapeSql(softInfo.getIcoPath())+"' ,"
				+ " '"+ escapeSql(softInfo.getDescribe())+"' ,"
				+ " '"+ escapeSql(softInfo.getLicense())+"' ,"
				+ " '"+ escapeSql(softInfo.getSoftUrl())+"' ,"
				+ " "+ softInfo.getRating()+" ,"
				+ softInfo.getSoftInfoVersion()+" "
				+ " ) ";		
		// The int result comes straight from execSql, with no error handling added here.
		return dbHelper.execSql(strSql);
	}

	/**
	 * doubles single quotes so the value stays inside its quoted SQL literal
	 */
	private static String escapeSql(Object value) {
		// String.valueOf turns a null field into the text null, so it is stored as that word and
		// not SQL NULL; O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

}
