/*
 * Keeps the container, icon, title, subtitle and action views of one AppSettingAdapter row.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FriendSearchViewHolder {

	FriendSearchViewHolder(final AppSettingAdapter owner){
		this.owner = owner;
	}
	final AppSettingAdapter owner;

	RelativeLayout container;
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	ImageView actionView;
}
