/*
 * Tells whether a package is installed by asking the PackageManager for its info. The one-argument
 * form uses ChatSdk's application context.
 */
package com.nd.android.u.chat.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.android.u.chat.ChatSdk;

/**
 * 应用包检查：某个包是否已安装。
 */
public class PackageChecker {

	/**
	 * 环境校验：返回包是否存在
	 */
	public static boolean checkPackage(Context context, String packageName) {
		return isInstalled(context, packageName);
	}

	public static boolean isInstalled(String packageName) {
		return isInstalled(ChatSdk.appContext, packageName);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// The returned info is not used. Success means installed, and NameNotFoundException
			// means not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
