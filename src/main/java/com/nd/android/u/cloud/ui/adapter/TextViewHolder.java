/*
 * Keeps the action, title, subtitle and detail text views of one SendAdapter row.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.TextView;

class TextViewHolder {

	TextViewHolder(final SendAdapter owner){
		this.owner = owner;
	}
	final SendAdapter owner;

	TextView actionView;
	TextView titleView;
	TextView subtitleView;
	TextView detailView;
}
