/*
 * Singleton that turns the items MenuConfigLoader parses from chat_app_menu into ChatApp objects,
 * keeping the menu's order. Each getApps call builds a fresh list, so callers may change the
 * result without affecting others.
 */
package com.nd.android.u.chat.apps;

import com.nd.android.u.chat.app.ChatApp;
import com.nd.android.u.chat.menu.MenuConfigLoader;
import com.nd.android.u.chat.menu.MenuItem;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天输入栏的功能列表，来自 raw/chat_app_menu.xml；顺序即点击位置：
 * 0 表情，1 图片，2 拍照，3 涂鸦，4 手写。
 */
public class AppRegistry {

	private static AppRegistry instance = new AppRegistry();

	private AppRegistry() {
	}

	public static AppRegistry getInstance() {
		return instance;
	}

	public List<ChatApp> getApps() {
		List<ChatApp> apps = new ArrayList<ChatApp>();
		List items = MenuConfigLoader.getInstance().getMenu(R.raw.chat_app_menu);
		// A missing menu gives an empty list rather than null, so callers need no null check.
		if (items != null) {
			for (Iterator i = items.iterator(); i.hasNext();) {
				MenuItem item = (MenuItem) i.next();
				apps.add(new ChatApp(item.getTitle(), item.getIconRes()));
			}
		}
		return apps;
	}
}
