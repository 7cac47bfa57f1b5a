/*
 * Passes a selected face, carried as a QueueTag in a message whose what is 1, to the activity's
 * onFaceSelected; all other message codes are ignored.
 */
package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.message.QueueTag;

class ChatMessageHandler extends Handler {
	final ChatBaseActivity activity;

	ChatMessageHandler(ChatBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			QueueTag tag = (QueueTag) msg.obj;
			activity.onFaceSelected(tag);
			break;

		default:
			break;
		}
	}
}
