/*
 * Click listener that opens the suggestion screen through the help activity's openActivity helper.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class HelpSuggestClickListener2 implements View.OnClickListener {
	final HelpUpdateActivity activity;

	HelpSuggestClickListener2(final HelpUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.openActivity(SuggestSubitopinionActivity.class);
	}
}
