/*
 * Tapping a collected image either enters face mode and opens the app image picker, when the
 * notice is marked read, or adds the notice's text to the history.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.model.ChatNotice;

class SendMoreUserChatBottomListItemClickListener implements AdapterView.OnItemClickListener {

	final SendMoreUserChatBottomActivity activity;
	
	SendMoreUserChatBottomListItemClickListener(SendMoreUserChatBottomActivity activity) {
		this.activity = activity;		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatNotice notice = (ChatNotice)activity.collectAdapter.getImages().get(position);
		if (notice.isRead()) {
			// faceMode is set before pickAppImage runs.
			activity.faceMode = true;
			activity.pickAppImage();
		} else
			activity.addToHistory(notice.getNoticeText());
	}
}
