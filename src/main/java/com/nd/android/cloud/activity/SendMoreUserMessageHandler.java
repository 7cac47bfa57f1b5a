/*
 * Handler that, for code 1, passes msg.obj as a QueueTag to handleEmoticon on the chat screen;
 * other codes do nothing.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.message.QueueTag;

class SendMoreUserMessageHandler extends Handler{
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	SendMoreUserMessageHandler(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // A code 1 message whose obj is not a QueueTag makes this cast throw
                // ClassCastException.
                QueueTag tag = (QueueTag)msg.obj;
                sendMoreUserActivity.handleEmoticon(tag);
                break;
        }
    }
}
