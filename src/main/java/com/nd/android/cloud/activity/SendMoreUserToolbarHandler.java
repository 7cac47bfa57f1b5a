/*
 * Handler that toggles the app grid. A visible grid is hidden. A hidden one is shown, with the
 * smiley panel closed and the text field restored if it was gone.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.oap.R;

class SendMoreUserToolbarHandler extends Handler{
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	SendMoreUserToolbarHandler(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
    @Override
    public void handleMessage(Message msg) {
    	// msg.what is not read, so every message flips the grid.
    	if (sendMoreUserActivity.appGridView.getVisibility() == View.VISIBLE)
    		sendMoreUserActivity.appGridView.setVisibility(View.GONE);
    	else 
    	{
    		sendMoreUserActivity.appGridView.setVisibility(View.VISIBLE);
    		if (sendMoreUserActivity.smileyDialogLayout.getVisibility() == View.VISIBLE)
    			sendMoreUserActivity.smileyDialogLayout.setVisibility(View.GONE);
    		// If the text field is gone, it and the send button are shown, the talk button hidden
    		// and the audio button image reset to bt_audio_btn, so the grid opens beside text
    		// input.
    		if (sendMoreUserActivity.editText.getVisibility() == View.GONE)
    		{
    			sendMoreUserActivity.editText.setVisibility(View.VISIBLE);
    			sendMoreUserActivity.sendButton.setVisibility(View.VISIBLE);
    			sendMoreUserActivity.talkButton.setVisibility(View.GONE);
    			sendMoreUserActivity.audioButtonImage.setImageResource(R.drawable.bt_audio_btn);
    		}
    	}
    }
}
