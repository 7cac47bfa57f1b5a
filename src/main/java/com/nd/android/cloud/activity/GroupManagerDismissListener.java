/*
 * Dialog button listener on the group manager screen that only dismisses its dialog, leaving the
 * group untouched.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class GroupManagerDismissListener implements DialogInterface.OnClickListener{

	final GroupManagerActivity activity;
	
	GroupManagerDismissListener(GroupManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
