/*
 * Dialog button handler that cancels the dialog it belongs to and keeps a reference to its
 * NewVersionChecker owner.
 */
package com.nd.android.u.cloud.update;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(final NewVersionChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel(); 
	}

	final NewVersionChecker owner;
}
