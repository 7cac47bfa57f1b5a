/*
 * Closes the chat row's long-press dialog when its dismiss button is pressed; owner is only stored
 * here.
 */
package com.nd.android.chat.ui;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnClickListener {
	final MessageLongClickListener owner;

	MenuDismissListener(MessageLongClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
