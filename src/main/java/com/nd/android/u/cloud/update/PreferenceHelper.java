/*
 * Process-wide wrapper around the private SharedPreferences file uuConfig, created once from the
 * application context. Reads return the caller's default, or "" for strings, when a key is absent.
 * Each put goes through one shared editor and commits at once, writing to disk on the calling
 * thread.
 */
package com.nd.android.u.cloud.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceHelper
{

	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	private static String PREF_NAME = "uuConfig";
	private static PreferenceHelper instance = null;
	
	private Context context;

	private PreferenceHelper(Context context)
	{
		init(context);
	}

	// 获取实例
	public static PreferenceHelper getInstance(Context context)
	{
		if (instance == null)
		{
			// Only the first call's context is used; later calls return the same instance and
			// ignore their argument.
			instance = new PreferenceHelper(context.getApplicationContext());
		}
		return instance;
	}

	public long getLong(String key, long t)
	{
		return preferences.getLong(key, t);
	}

	public String getString(String key)
	{
		return preferences.getString(key, "");
	}

	public void putString(String key, String value)
	{
		editor.putString(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean t)
	{
		return preferences.getBoolean(key, t);
	}

	public void init(Context context)
	{
		this.context = context;
		if (context == null)
		{
			Log.e("SharedPreferenceHelper", "the context point is null");
		}
		preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void putLong(String key, long value)
	{
		editor.putLong(key, value);
		editor.commit();
	}

	public void putBoolean(String key, boolean value)
	{
		editor.putBoolean(key, value);
		editor.commit();
	}

}
