/*
 * Callback from the WriteActivity pen color dialog. It sets the picked color as the overlay stroke
 * color, highlights the custom color button (index 5) and dismisses the stored dialog if it is
 * still showing.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.chat.listener.ActionCallback;
import com.nd.android.u.chat.model.ChatType;

class WritePickListener implements ActionCallback {

	WritePickListener(WriteActivity activity)
	{
		this.activity = activity;
	}
	
	final WriteActivity activity;
	
	@Override
	public void onAction(Object sender, ChatType type, int cursorColor) {
		activity.overlayView.setStrokeColor(cursorColor);
		activity.selectColor(5);
		if (activity.dialog.isShowing())
		{
			activity.dialog.dismiss();
		}
	}

}
