/*
 * Application subclass that, when created, builds the process-wide helpers (database manager,
 * image managers, caches, task queues) and exposes them through static getters. It also starts the
 * message-receiving service, resets the stored login preferences and then sets up chat. Each
 * getter returns null until onCreate has run initApp.
 */
package com.nd.android.u.cloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nd.android.config.AppConfig;
import com.nd.android.app.image.AppIconManager;
import com.nd.android.app.image.HeadImageManager;
import com.nd.android.u.cloud.cache.ContactResolver;
import com.nd.android.u.cloud.cache.ResultLoader;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.service.ReceiveMessageService;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.sync.task.NodeQueue;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.datadecoup.TrafficStats;

public class OapApplication extends Application {
	private static Context appContext = null;
	private static HeadImageManager imageLoader = null;
	private static AppIconManager imageCache = null;
	private static DatabaseManager dbHelper = null;

	public static Context getAppContext() {
		return appContext;
	}

	public static HeadImageManager getImageLoader() {
		return imageLoader;
	}

	public static AppIconManager getImageCache() {
		return imageCache;
	}

	public static DatabaseManager getDbHelper() {
		return dbHelper;
	}

	public void initApp() {
		// The database manager receives the Application itself, because appContext is only set on
		// the next line and getAppContext() is still null at this point.
		dbHelper = DatabaseManager.getInstance(this);
		appContext = this.getApplicationContext();
		imageLoader = new HeadImageManager();
		imageCache = new AppIconManager();
		// These calls only create the singletons now, and their return values are discarded.
		ResultLoader.getInstance();
		UserManager.getInstance();
		ContactResolver.getInstance();
		ActionQueue.getInstance();
		NodeQueue.getInstance();
		// The stored traffic totals are read once per start; the counters of this run add to them.
		TrafficStats.getInstance().loadTrafficStats();
		startService(new Intent(appContext, ReceiveMessageService.class));
		// Every start resets the stored uid to -1, blanks the username, and turns on the app-info
		// and upgrade-check flags.
		PreferenceHelper.getInstance(appContext).putLong("uid", -1);
		PreferenceHelper.getInstance(appContext).putString("username", "");
		PreferenceHelper.getInstance(appContext).putBoolean("isgetappinfo",
				true);
		PreferenceHelper.getInstance(appContext).putBoolean("checkupgrade",
				true);
		LoginManager.getInstance().saveToken(appContext,AppConfig.outOapServiceUrl);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		/**
		 * 初始化
		 */
		initApp();
		// This must run after initApp, since appContext is null until initApp assigns it.
		ChatSetup.initChat(appContext);


		
	}

}
