/*
 * Listener that posts a message to the chat screen's adapterHandler on each rectangle change: code
 * 4 when top plus bottom grew, 3 otherwise.
 */
package com.nd.android.cloud.activity;

import android.os.Message;

import com.nd.android.u.chat.ui.widge.OnRectChangedListener;

class SendMoreUserPanelListener implements OnRectChangedListener{
	
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	SendMoreUserPanelListener(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
	@Override
	public void onRectChanged(int oldTop,int oldBottom,int newTop,int newBottom){
		int what = 3;
		// Example: 0,800 to 0,1200 raises the sum from 800 to 1200 and sends 4; an equal or
		// smaller sum sends 3.
		if(oldTop + oldBottom < newTop + newBottom)
			what = 4;
        Message msg = new Message();
        msg.what = what;
        sendMoreUserActivity.adapterHandler.sendMessage(msg);
    }
}
