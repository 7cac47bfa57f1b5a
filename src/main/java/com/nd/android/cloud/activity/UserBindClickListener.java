package com.nd.android.cloud.activity;

import android.view.View;

/**
 * Click listener that starts the identity bind by calling applyUserBind on the bind activity.
 */
class UserBindClickListener implements View.OnClickListener {
	final UserBindActivity activity;

	UserBindClickListener(final UserBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.applyUserBind();
	}
}
