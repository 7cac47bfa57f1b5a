/*
 * Dialog button listener that just dismisses whichever dialog was clicked, whatever the button
 * index.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

class CancelExportListener implements DialogInterface.OnClickListener {
	final ExportChatDialog owner;

	CancelExportListener(ExportChatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
