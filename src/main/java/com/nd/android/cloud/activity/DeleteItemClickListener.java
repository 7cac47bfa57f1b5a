/*
 * Handles the choice made in a collected-image item menu. The first entry deletes the stored item,
 * then reloads the adapter with the current user's remaining collection and refreshes the grid.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

import com.nd.android.chat.ui.smiley.CollectImageAdapter;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatNotice;

class DeleteItemClickListener implements DialogInterface.OnClickListener {

	final SendMoreUserChatBottomItemLongClickListener activity;
	private final ChatNotice message;
	private final CollectImageAdapter adapter;

	DeleteItemClickListener(
			SendMoreUserChatBottomItemLongClickListener activity,
			ChatNotice message, CollectImageAdapter adapter) {
		this.activity = activity;
		this.message = message;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Only index 0 does anything; any other choice leaves the dialog open and changes
			// nothing.
			case 0 :
				if (this.message != null) {
					// The delete is keyed on the notice time and text. The list is then reread for
					// ChatSdk.userId, so the grid shows what the store now holds.
					DataManager.getInstance().getCollectDao().delete(this.message.getNoticeTime(), this.message.getNoticeText());
					this.adapter.setImages(DataManager.getInstance().getCollectDao().listByUid(ChatSdk.userId));
					this.adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
				break;
		}
	}
}
