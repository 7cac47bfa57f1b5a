/*
 * Caches the icon, title and background views of one menu cell, so MenuAdapter looks them up once
 * per inflated view.
 */
package com.nd.android.u.menu;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	final MenuAdapter adapter;
	ImageView icon;
	TextView title;
	RelativeLayout background;
	ViewHolder(MenuAdapter adapter){
		this.adapter = adapter;

	}
}
