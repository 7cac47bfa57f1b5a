/*
 * Answers two status questions: whether the session is disconnected and whether a status code is
 * outside 1, 2 and 4.
 */
package com.nd.android.u.cloud.update.text;

import com.nd.android.u.session.Session;

public class StatusUtils {
	private static final String statusNames[] = new String[] { "在线","离开", "离线", "勿扰", "隐身", "未登录" };

	/**
	 * 判断用户是否登录
	 * @return
	 */
	public static boolean isLoggedOut() {
		return !Session.getInstance().isConnected();
	}
	/**
	 * 判断用户是不是普通状态
	 * @param status
	 * @return
	 */
	public static boolean isNormalStatus(int status) {
		return status != 4 && status != 2 && status != 1;
	}	
}
