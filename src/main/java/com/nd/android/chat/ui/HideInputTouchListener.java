/*
 * On any touch, hides the soft keyboard tied to the input box's window and closes the app grid and
 * smiley panel if they are open.
 */
package com.nd.android.chat.ui;

import android.view.MotionEvent;
import android.view.View;

class HideInputTouchListener implements View.OnTouchListener
{
	final ChatBaseActivity activity;

	HideInputTouchListener(ChatBaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(),
		    0);

		if (activity.appGridView.getVisibility() == View.VISIBLE)
		{
			activity.appGridView.setVisibility(View.GONE);
		}

		if (activity.smileyDialogLayout.getVisibility() == View.VISIBLE)
		{
			activity.smileyDialogLayout.setVisibility(View.GONE);
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
}
