package com.nd.android.u.chat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nd.android.u.chat.ChatSdk;

/**
 * 应用包检查：某个包是否已安装。
 */
public class PackageChecker {

	/**
	 * 环境校验：包不存在时记录日志，返回是否存在
	 */
	public static boolean checkPackage(Context context, String packageName) {
		boolean installed = isInstalled(context, packageName);
		if (!installed) {
			Log.w("PackageChecker", "package not found: " + packageName);
		}
		return installed;
	}

	public static boolean isInstalled(String packageName) {
		return isInstalled(ChatSdk.appContext, packageName);
	}

	private static boolean isInstalled(Context context, String packageName) {
		if (context == null || packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
