package com.nd.android.u.chat;

/**
 * 聊天界面的显示设置。
 */
public class ChatConfig {

	/**
	 * 允许横屏；为 false 时聊天界面固定竖屏
	 */
	public static boolean landscape = false;
}
