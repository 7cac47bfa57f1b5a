/*
 * Handles taps on the collected-image grid, using the tapped notice's read flag to choose between
 * opening the image picker and sending the stored image named by the notice text.
 */
package com.nd.android.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.model.ChatNotice;

class ChatItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The list position indexes the adapter's image list directly, so both must stay in the
		// same order.
		ChatNotice noti =   (ChatNotice) this.activity.collectAdapter.getImages().get(position);
		if (noti.isRead())
		{
			// The history flag is set before the picker opens.
			this.activity.isHistoryLoaded = true;
			this.activity.openImagePicker();
		} else {
			//发送收藏图片
			this.activity.saveImageFile(noti.getNoticeText());
		}
	}
	
	final ChatBottomActivity activity;
	
	ChatItemClickListener(ChatBottomActivity activity)
	{
		this.activity = activity;
	}

}
