/*
 * Touch handler for the chat input area that hides the soft keyboard tied to the text field and
 * collapses the app grid and smiley panel if either is showing.
 */
package com.nd.android.cloud.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatInputTouchListener implements android.view.View.OnTouchListener{
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	ChatInputTouchListener(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
   @Override
   public boolean onTouch(View v, MotionEvent event) {
     	sendMoreUserActivity.inputMethodManager.hideSoftInputFromWindow(sendMoreUserActivity.editText.getWindowToken(), 0);
        if (sendMoreUserActivity.appGridView.getVisibility() == View.VISIBLE)
        	sendMoreUserActivity.appGridView.setVisibility(View.GONE);
        if (sendMoreUserActivity.smileyDialogLayout.getVisibility() == View.VISIBLE)
        	sendMoreUserActivity.smileyDialogLayout.setVisibility(View.GONE);
		// Returning false leaves the touch unconsumed, so the touched view still gets its normal
		// handling after the panels close.
		return false;
    }
}
