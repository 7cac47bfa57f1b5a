/*
 * Caches a GroupFunAdapter row's name text and checkbox and keeps a reference to that adapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class ItemHolder {
	final GroupFunAdapter owner;
	TextView nameView;
	CheckBox checkBox;
	
	ItemHolder(GroupFunAdapter owner) {
		super();
		this.owner = owner;
		nameView = null;
	}
	


}
