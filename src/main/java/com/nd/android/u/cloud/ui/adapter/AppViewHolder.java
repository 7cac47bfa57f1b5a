/*
 * Keeps the icon, name and count views of one app grid cell so AppGridAdapter binds them without
 * repeated lookups.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {

	AppViewHolder(final AppGridAdapter owner){
		this.owner =owner;
	}
	final AppGridAdapter owner;

	ImageView avatar;
	TextView nameView;
	TextView countView;
}
