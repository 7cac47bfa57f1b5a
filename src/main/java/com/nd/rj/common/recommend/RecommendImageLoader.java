/*
 * Loads icons for recommended apps and reads the recommendation list from the local database.
 * loadDrawable answers from a soft-reference memory cache when it can; otherwise it starts a
 * LoadThread, which calls loadCachedDrawable to reuse or download the icon file, fills the cache
 * and reports back through a LoadHandler to the callback. Creating an instance sets the shared
 * application context for ConfigDbHelper and opens its database, which getCacheDir's fallback path
 * and the list query depend on.
 */
package com.nd.rj.common.recommend;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.recommend.db.ConfigDbHelper;
import com.nd.rj.common.recommend.dao.SoftRecommendDao;
import com.nd.rj.common.recommend.dao.SoftRecommendVersionDao;
import com.nd.rj.common.recommend.model.SoftInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecommendImageLoader
{

	/**
	 * Maps soft id to SoftReference of Drawable; written from LoadThread workers and read in
	 * loadDrawable.
	 */
	HashMap drawableCache;
	private DbAccess cacheDb;
	private static Context appContext;
	public RecommendImageLoader(Context context)
	{
		appContext = context;
		ConfigDbHelper.setAppContext(appContext);
		drawableCache = new HashMap();
		cacheDb = ConfigDbHelper.getInstance();
		cacheDb.createDatabase(appContext, "");
	}

	public static void goHome(Context ctx)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		ctx.startActivity(intent);
	}

	/**
	 * Returns the cached drawable at once, or null after starting an asynchronous load whose
	 * result reaches callback later. Because LoadHandler binds to the calling thread's Looper,
	 * callers must run on a thread that has one, such as the UI thread.
	 */
	public Drawable loadDrawable(SoftInfo user, DrawableCallback callback)
	{
		if (drawableCache.containsKey(user.getSoftId()))
		{
			SoftReference softReference = (SoftReference) drawableCache
					.get(user.getSoftId());
			Drawable d = (Drawable) softReference.get();
			if (d != null)
			{
				return d;
			}
		}


		LoadHandler handler = new LoadHandler(this, callback, user);
		
		new LoadThread(this, user, handler).start();

		return null;
	}
	
	/**
	 * The download URL is the stored baseHost followed by spi, and the local file name is the part
	 * of spi after its last slash, e.g. "/icons/a.png" gives "a.png" in the icon cache folder.
	 */
	public Drawable loadCachedDrawable(String spi,SoftInfo user){	
		
		StringBuilder url = new StringBuilder();
		
		url
		.append(SoftRecommendVersionDao.getInstance().loadVersion().baseHost)
		.append(spi);
			
		String filename = spi.substring(spi.lastIndexOf("/")+1,
				spi.length()
			);
		
		StringBuilder pathBuilder = new StringBuilder();
		prepareCacheDir(pathBuilder);
		
		StringBuilder icoCachePath = new StringBuilder();
		icoCachePath
				.append(pathBuilder)
				.append("/")
				.append(filename);
		// An existing file is reused unless the item is flagged; a missing file is downloaded
		// unconditionally.
		if (RecommendFileUtils.fileExists(icoCachePath.toString()))
		{
			// a non-zero flag marks the cached icon as outdated
			if(user.getIcoPathFlag() != 0){
				File file = new File(icoCachePath.toString());
				// The flag is cleared and saved only when the download succeeds, so a failed
				// attempt is retried next time.
				if(RecommendFileUtils.downloadToFile(new StringBuilder(),url.toString(), file)){
					user.setIcoPathFlag(0);
					SoftRecommendDao.getInstance().insertSoft(user);
				}
			}
		}
		else
		{
			File file = new File(icoCachePath.toString());
			RecommendFileUtils.downloadToFile(new StringBuilder(),url.toString(), file);
		}

		// Returns null when no file exists or it cannot be decoded, for instance after a failed
		// first download.
		Drawable d = BitmapDrawable.createFromPath(icoCachePath.toString());
		
		return d;
	}

	private static int prepareCacheDir(StringBuilder buffer)
	{
		return RecommendFileUtils.prepareCacheDir(buffer);
	}
	
	/**
	 * Returns every row whose nOptFlag is not 2, highest nSoftSort first, optionally limited to
	 * one type name; an empty list comes back on a null cursor or any query error.
	 */
	public ArrayList queryRecommendList(String typeName)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("select * from software_recommend where ");
		sql.append(" nOptFlag != 2 ");
		
		// A null or empty typeName adds no filter; single quotes are doubled to stay inside the
		// SQL string literal.
		if (typeName != null && !"".equals(typeName))
			sql.append(" and sTypeName = " ).append("'"+typeName.replace("'", "''")+"'");
		
		sql.append(" order by nSoftSort desc");
		SoftInfo softInfo = null;
		Cursor cursor = null;
		ArrayList softArray = new ArrayList();
		try
		{
			cursor = cacheDb.query(sql.toString());
			if (cursor == null){
				return softArray;
			}
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				while (!cursor.isAfterLast())
				{

					softInfo = new SoftInfo();

					// Columns are read by position, so this order must match the
					// software_recommend table layout.
					softInfo.setSoftId(cursor.getInt(0));
					softInfo.setAppVersion(cursor.getInt(1));
					softInfo.setAppId(cursor.getInt(2));
					softInfo.setAppName(cursor.getString(3));
					softInfo.setSoftVersion(cursor.getInt(4));
					softInfo.setTypeName(cursor.getString(5));
					softInfo.setTypeSort(cursor.getInt(6));
					softInfo.setSoftIdVersion(cursor.getInt(7));
					softInfo.setSoftSort(cursor.getInt(8));
					softInfo.setOptFlag(cursor.getInt(9));
					softInfo.setPreviewPathFlag(cursor.getInt(10));
					softInfo.setPreviewPathFlagTime(cursor.getInt(11));
					softInfo.setIcoPathFlag(cursor.getInt(12));
					softInfo.setIcoPathFlagTime(cursor.getInt(13));
					softInfo.setShelves(cursor.getString(14));
					softInfo.setSoftInfoId(cursor.getInt(15));
					softInfo.setSoftVersionName(cursor.getString(16));
					softInfo.setSoftName(cursor.getString(17));
					softInfo.setCompany(cursor.getString(18));
					softInfo.setPreviewPath(cursor.getString(19));
					softInfo.setPackageName(cursor.getString(20));
					softInfo.setIcoPath(cursor.getString(21));
					softInfo.setDescribe(cursor.getString(22));
					softInfo.setLicense(cursor.getString(23));
					softInfo.setSoftUrl(cursor.getString(24));
					softInfo.setRating(cursor.getFloat(25));
					softInfo.setSoftInfoVersion(cursor.getInt(26));

					softArray.add(softInfo);
					cursor.moveToNext();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return softArray;
	}

}
