/*
 * Dialog button listener that only dismisses the delete-record dialog, leaving the records and the
 * selection untouched.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class DeleteRecordCancelListener implements DialogInterface.OnClickListener{

	final DeleteRecordDialogBuilder builder;
	
	DeleteRecordCancelListener(DeleteRecordDialogBuilder builder) {
		super();
		this.builder = builder;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
