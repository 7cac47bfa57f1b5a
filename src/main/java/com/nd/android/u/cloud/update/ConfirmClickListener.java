/*
 * Confirm button handler that starts a download through the owning NewVersionChecker's
 * prepareDownload, passing its downloadUrl as text, and then cancels the dialog.
 */
package com.nd.android.u.cloud.update;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	ConfirmClickListener(final NewVersionChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		owner.prepareDownload(owner.downloadUrl.toString());
		dialog.cancel();  
	}

	final NewVersionChecker owner;
}
