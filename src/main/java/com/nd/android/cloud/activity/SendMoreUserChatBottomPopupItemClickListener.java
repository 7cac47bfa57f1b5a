/*
 * Tapping a smiley in the popup passes it to handleEmoticon and then closes the popup dialog if it
 * is showing.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.chat.ui.smiley.SmileyAdapter;

class SendMoreUserChatBottomPopupItemClickListener implements AdapterView.OnItemClickListener {

	final SendMoreUserChatBottomActivity activity;
	
	SendMoreUserChatBottomPopupItemClickListener(SendMoreUserChatBottomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SmileyAdapter smileyAdapter = (SmileyAdapter) parent.getAdapter();
		// The smiley comes from SmileyAdapter's static list at the tapped position, not from the
		// clicked adapter instance.
		QueueTag context = (QueueTag) SmileyAdapter.getSmileys().get(position);
		activity.handleEmoticon(context);
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.cancel();
		}
	}
}
