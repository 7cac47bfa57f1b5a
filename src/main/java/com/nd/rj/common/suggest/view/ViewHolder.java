package com.nd.rj.common.suggest.view;

import android.widget.TextView;

/**
 * Holds a row's two text views so SuggestAdapter can rebind a recycled row without looking them up
 * again.
 */
class ViewHolder {
	final SuggestAdapter adapter;
	TextView suggestText;
	TextView respondText;
	ViewHolder(SuggestAdapter adapter) {
		this.adapter = adapter;
	}
}
