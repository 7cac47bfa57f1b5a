/*
 * Closes the history long-press dialog when its cancel button is pressed; the owner reference is
 * only stored.
 */
package com.nd.android.chat.ui;

import android.content.DialogInterface;

class HistoryDismissListener implements DialogInterface.OnClickListener
{
	final HistoryLongClickListener owner;

	HistoryDismissListener(HistoryLongClickListener owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
