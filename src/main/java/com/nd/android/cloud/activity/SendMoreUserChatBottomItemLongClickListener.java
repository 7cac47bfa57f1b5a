/*
 * A long press on a collected image offers a single menu item for it, handled by a
 * DeleteItemClickListener given the notice and adapter.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;

class SendMoreUserChatBottomItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final SendMoreUserChatBottomActivity activity;
	
	SendMoreUserChatBottomItemLongClickListener(SendMoreUserChatBottomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CollectImageAdapter adapter = (CollectImageAdapter)parent.getAdapter();
		ChatNotice notice = (ChatNotice) adapter.getImages().get(position);
		// Only a null or unread notice gets the menu and consumes the press with true; a read
		// notice returns false, leaving the press unhandled.
		if (notice == null || !notice.isRead()) {
			final CharSequence[] items = { "移除收藏图片" };
			new ActivityDialogBuilder(this, activity).setItems(items, new DeleteItemClickListener(this, notice, adapter));			
			return true;
		}
		return false;
	}
}
