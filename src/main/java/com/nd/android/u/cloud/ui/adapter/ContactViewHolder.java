/*
 * Holds the avatar, name, checkbox and info views of one FriendGridAdapter cell.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {

	ContactViewHolder(final FriendGridAdapter owner){
		this.owner =owner;
	}
	final FriendGridAdapter owner;

	ImageView avatar;
	TextView nameView;
	CheckBox checkBox;
	TextView  infoView;
}
