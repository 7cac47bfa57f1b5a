/*
 * Reports connectivity, warns the user when the chat session is down, and hands out message keys.
 * The availability and key methods delegate to NetworkUtils.
 */
package com.nd.android.u.chat.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.session.Session;

/**
 * 网络状态和消息 key。
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable() {
		return NetworkUtils.isNetworkAvailable();
	}

	public static boolean isNetworkConnected() {
		return isNetworkAvailable();
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_*，1 为 WIFI），无网络时为 -1
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// A network that is active but not yet connected counts as no network, so callers get -1
		// in both cases.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * 聊天服务未连接时提示
	 */
	public static boolean checkLogin(Activity activity) {
		// The session state is read once, so the toast and the return value always agree.
		boolean connected = Session.getInstance().isConnected();
		if (!connected) {
			ToastUtil.show(activity, "未连接到聊天服务器");
		}
		return connected;
	}

	/**
	 * 新的消息 key（毫秒时间-UUID），每次不同
	 */
	public static String newMessageKey() {
		return NetworkUtils.generateMessageId();
	}

	/**
	 * createKey and generateKey are aliases of newMessageKey.
	 */
	public static String createKey() {
		return newMessageKey();
	}

	public static String generateKey() {
		return newMessageKey();
	}

	public static String getLocalIp() {
		return newMessageKey();
	}
}
