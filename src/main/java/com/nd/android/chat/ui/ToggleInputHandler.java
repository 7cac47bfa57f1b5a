/*
 * Toggles the app grid on any message; opening it also closes the smiley panel and, when voice
 * input is showing, brings back the text box and send button.
 */
package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.oap.R;

class ToggleInputHandler extends Handler
{
	final ChatBaseActivity activity;

	ToggleInputHandler(ChatBaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.appGridView.getVisibility() == View.VISIBLE)
		{
			activity.appGridView.setVisibility(View.GONE);
		} else
		{
			activity.appGridView.setVisibility(View.VISIBLE);
			if (activity.smileyDialogLayout.getVisibility() == View.VISIBLE)
			{
				activity.smileyDialogLayout.setVisibility(View.GONE);
			}
			// Only the opening branch touches the input controls; closing the grid leaves them as
			// they are.
			if (activity.inputEdit.getVisibility() == View.GONE)
			{
				activity.inputEdit.setVisibility(View.VISIBLE);
				activity.sendButton.setVisibility(View.VISIBLE);
				activity.talkButton.setVisibility(View.GONE);
				activity.audioButtonImage.setImageResource(R.drawable.bt_audio_btn);
			}			
		}
	}
}
