/*
 * Callback from the scrawl color dialog. It applies the picked color with the same steps as the
 * fixed buttons but records index 5, then dismisses colorDialog if it is showing. sender and type
 * are ignored, and colorDialog must already exist.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.chat.listener.ActionCallback;
import com.nd.android.u.chat.model.ChatType;

class ScrawlPickListener implements ActionCallback {

	ScrawlPickListener(ScrawlActivity activity)
	{
		this.activity = activity;
	}
	
	final ScrawlActivity activity;
	
	@Override
	public void onAction(Object sender, ChatType type, int color) 
	{
		activity.switchToPen();
		activity.lastColor = color;
		activity.handWritingView.setPenColor(activity.lastColor);
		activity.colorIndex2 = 5;
		activity.colorSelected = true;
		activity.updateColorButtons();
		if (activity.colorDialog.isShowing())
		{
			activity.colorDialog.dismiss();
		}
	}
}
