/*
 * Closes the popup long-press dialog when its cancel button is pressed; the owner reference is
 * only stored.
 */
package com.nd.android.chat.ui;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnClickListener
{
	final PopMessageLongClickListener owner;

	MessageDismissListener(PopMessageLongClickListener owner)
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
