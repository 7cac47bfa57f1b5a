/*
 * A long press on the message detail view opens a dialog for copying the message's content text.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.ui.dialog.CopyTextDialog;

class MessageDetailLongClickListener implements View.OnLongClickListener {

	final MessageDetailActivity activity;
	
	MessageDetailLongClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		new CopyTextDialog(activity, activity.contentText.getText().toString()).create().show();
		// Returning false reports the long press as not consumed.
		return false;
	}
}
