/*
 * A recording callback that asks the app message list activity to load more messages when it
 * reports completion.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.chat.ui.widge.RecordCallback;

class AppMessageListListener implements RecordCallback {
	@Override
	public void onComplete() {
		activity.loadMore();
	}

	final AppMessageListActivity activity;

	AppMessageListListener(AppMessageListActivity activity) {
		this.activity = activity;
	}
}
