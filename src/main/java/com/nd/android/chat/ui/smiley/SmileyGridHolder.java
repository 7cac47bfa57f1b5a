/*
 * Keeps one smiley page's grid, its own SmileyAdapter and its click listener as the page view's
 * tag, so a reused page only switches page.
 */
package com.nd.android.chat.ui.smiley;

import android.widget.GridView;

class SmileyGridHolder {
	final SmileyPageAdapter pageAdapter;
	
	SmileyItemClickListener clickListener;
	
	SmileyAdapter smileyAdapter;
	
	GridView gridView;
	
	SmileyGridHolder(SmileyPageAdapter pageAdapter) {
		this.pageAdapter = pageAdapter;
	}
}
