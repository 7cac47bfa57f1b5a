/*
 * Closes the dialog it is attached to by cancelling it, whichever button was pressed.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class StatisticalCancelListener implements DialogInterface.OnClickListener {
	StatisticalCancelListener(final StatisticalActivity activity) {
		this.activity = activity;
	}

	final StatisticalActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
