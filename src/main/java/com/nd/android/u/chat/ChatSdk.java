/*
 * Holds the chat module's process-wide state in static fields: the application context, the image
 * fetcher and upload loader, a database helper, and the current user's id, name, token and session
 * values. init must run before the getters return objects, because it creates the fetcher and
 * loader and starts up the message cache, sender and smiley singletons. release empties in-memory
 * queues, caches, name filters, group counts and keywords. clearUserData deletes one user's stored
 * rows through DataManager.
 */
package com.nd.android.u.chat;

import android.content.Context;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.db.DbHelper2;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.image.ImageFetcher;
import com.nd.android.u.chat.image.ImageLoader;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.message.SmileyManager;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.chat.session.NameFilterList;

public class ChatSdk {
	
	public static Context appContext;
	private static ImageFetcher dbHelper ;
	private static ImageLoader imageLoader;
	public static DbHelper2 cacheManager;
	public static MessageTarget chatDataManager;
	
	public static long userId;
	public static String userName;
	public static String userToken;
	public static String appKey;
	public static String sessionId;
	public static String uapSid;
	public static boolean enabled = true;
	
	/**
	 * 获取ImageFetcher，管理本地图片缓存
	 * @return
	 */
	public static ImageFetcher getDbHelper(){
		return dbHelper;
	}
	
	/**
	 * 获取ImageLoader，管理图片上传队列
	 * @return
	 */
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
	 * 清除该用户所有数据
	 * @param userId
	 */
	public static void clearUserData(long userId) {
		// Deletes rows for the given uid from four tables: chat records, collections, recent
		// contacts and group records. In-memory caches are left as they are; release is what
		// empties those.
		DataManager.getInstance().getChatRecordDao().deleteByUid(userId);
		DataManager.getInstance().getCollectDao().deleteByUid(userId);
		DataManager.getInstance().getRecentContactDao().deleteByUid(userId);
		DataManager.getInstance().getGroupRecordDao().deleteByUid(userId);
	}
	
	/**
	 * 初始化ChatSdk环境
	 * @param context
	 */
	public static void init(Context context) {
		// The context is stored first because DbHelper2.getInstance on the following lines is
		// handed appContext.
		appContext = context;
		dbHelper = new ImageFetcher();
		imageLoader = new ImageLoader();
		cacheManager = DbHelper2.getInstance(appContext);
		MessageCache.getInstance();
		MessageSender.init();
		SmileyManager.getInstance();
	}
	
	public static String getPackageName(){
		// Before init has run, appContext is null and this returns an empty string instead of
		// throwing.
		if(appContext==null)
			return "";
		else
			return appContext.getPackageName();
	}
	
	/**
	 * Expects init to have run first, because the fetcher's cache is read directly after the first
	 * null check.
	 */
	public static void release() {
		if (dbHelper != null)
			dbHelper.clearFailed();
		MessageQueue.getInstance().clear();
		
		ChatSessionManager.getInstance().clearHistory(false);
		MessageCache.getInstance().clearCache();
		getDbHelper().getCache().clearMemoryCache();
		
		getDbHelper().clearFailed();
		MessageCache.getInstance().clearCache();
		NameFilterList.clearAll();
		GroupManager.getInstance().clearCounts();
		if (ChatKeywordState.keywordList != null)
			ChatKeywordState.keywordList.clear();
	}

	/**
	 * 清理本地缓存
	 */
	public static void flushCache() {
		cacheManager.flush();
	}
	
}
