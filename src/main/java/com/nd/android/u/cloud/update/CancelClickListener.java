/*
 * Dialog button handler that simply cancels the dialog it is attached to.
 */
package com.nd.android.u.cloud.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
