/*
 * Keeps the container, action button, click listener, icon and three text views of one
 * SearchIdentityAdapter row so they are bound without repeated lookups.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.action.IdentityClickListener;

class ItemViewHolder {

	ItemViewHolder(final SearchIdentityAdapter owner){
		this.owner = owner;
	}
	final SearchIdentityAdapter owner;

	LinearLayout container;
	ImageButton actionButton;
	IdentityClickListener chooser;
	ImageView iconView;
	TextView nameView;
	TextView contentView;
	TextView timeView;
}
