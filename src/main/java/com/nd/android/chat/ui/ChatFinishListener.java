/*
 * Closes the header activity through its finish() whenever the attached view is clicked.
 */
package com.nd.android.chat.ui;

import android.view.View;

class ChatFinishListener implements View.OnClickListener {
	final ChatHeaderActivity activity;

	ChatFinishListener(ChatHeaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
