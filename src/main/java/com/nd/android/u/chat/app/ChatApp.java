/*
 * Immutable pair of a label and an icon drawable id for one input-bar entry, built by AppRegistry
 * from menu items.
 */
package com.nd.android.u.chat.app;

/**
 * 聊天输入栏中的一个功能（表情、图片、拍照、涂鸦、手写）。
 */
public class ChatApp {

	private final String name;
	private final int iconRes;

	public ChatApp(String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	/**
	 * 图标的 drawable id，没有图标时为 0
	 */
	public int getIconRes() {
		return iconRes;
	}
}
