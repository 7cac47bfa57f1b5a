/*
 * Opens the user search screen on each click of the view it is attached to.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class FriendListSearchClickListener implements View.OnClickListener {
	FriendListSearchClickListener(final FriendListActivity activity) {
		this.activity = activity;
	}
	
	final FriendListActivity activity;

	@Override
	public void onClick(View view) {
		activity.openActivity(SearchUserActivity.class);
	}
};
