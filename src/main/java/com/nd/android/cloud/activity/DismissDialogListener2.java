/*
 * Dialog button listener that just dismisses the dialog, whichever button was pressed.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

	final SectionDeleteDialog handler;
	
	DismissDialogListener2(SectionDeleteDialog handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}	
}
