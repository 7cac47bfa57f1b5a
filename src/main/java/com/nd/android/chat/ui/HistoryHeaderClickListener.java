/*
 * Routes header button clicks by view id: the left button closes the history screen, the right one
 * shows the export dialog, and other ids do nothing.
 */
package com.nd.android.chat.ui;

import android.view.View;

import com.nd.android.u.oap.R;

class HistoryHeaderClickListener implements View.OnClickListener
{
	final ChatHistoryActivity activity;

	HistoryHeaderClickListener(ChatHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.header_btn_left)
		{
			activity.closeActivity();
		}
		else if (v.getId() == R.id.header_btn_right)
		{
			activity.showExportDialog();
		}
	}
}
