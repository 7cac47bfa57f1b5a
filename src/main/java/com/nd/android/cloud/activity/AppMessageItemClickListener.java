/*
 * Opens the app linked to a tapped message in the message list. It passes the message's business
 * id along with the activity's app id and code.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.cloud.sync.AppLauncher;

class AppMessageItemClickListener implements AdapterView.OnItemClickListener {

	final AppMessageListActivity activity;

	AppMessageItemClickListener(AppMessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows count as list positions, so subtracting them gives the adapter index; with
		// one header, position 1 becomes index 0.
		position -= this.activity.messageList.getHeaderViewsCount();
		final ImsMessage message = (ImsMessage) this.activity.messageAdapter.getItem(position);
		if (message != null) {
			AppLauncher.launchApp(this.activity.appId, this.activity.appCode, message.getBussId(), this.activity, false);
		}
	}
}
