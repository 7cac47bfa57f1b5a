package com.nd.android.u.chat;

/**
 * 界面开关。
 */
public class ChatFlags {

	/**
	 * 最近联系人界面隐藏标题栏（嵌在主界面的标签页里时）
	 */
	public static boolean hideHeader = false;
}
