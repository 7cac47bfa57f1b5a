/*
 * Asks the search result activity to load more results on each click of the attached view.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class SearchOrgResultClickListener implements View.OnClickListener {
	SearchOrgResultClickListener(final SearchOrgResultActivity activity) {
		this.activity = activity;
	}
	
	final SearchOrgResultActivity activity;

	@Override
	public void onClick(View v) {
		activity.loadMore();
	}
};
