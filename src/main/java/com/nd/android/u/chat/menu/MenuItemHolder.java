/*
 * Caches a menu cell's layout, icon and title views so a recycled cell skips the findViewById
 * lookups.
 */
package com.nd.android.u.chat.menu;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MenuItemHolder {
	final MenuAdapter adapter;
	RelativeLayout layout;
	ImageView icon;
	TextView title;
	
	MenuItemHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}

}
