/*
 * Holds one UnitListAdapter row's name text, checkbox and UnitCheckListener, plus a count that
 * starts at 0.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class RowHolder {
	final UnitListAdapter owner;
	TextView nameView;
	CheckBox checkBox;
	UnitCheckListener extraView;
	int count;
	
	RowHolder(UnitListAdapter owner) {
		super();
		this.owner = owner;
		count = 0;
	}
	

}
