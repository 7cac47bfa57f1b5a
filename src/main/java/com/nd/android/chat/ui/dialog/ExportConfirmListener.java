/*
 * Confirm button of the export dialog. It closes the confirmation first and then starts the export
 * task through the owner.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

class ExportConfirmListener implements DialogInterface.OnClickListener {

	final ExportChatDialog dialog;

	ExportConfirmListener(ExportChatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		dialogInterface.dismiss();
		
		dialog.startExport();
	}
}
