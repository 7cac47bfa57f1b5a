/*
 * Handles loading messages for the unit-creation page on the handler's thread: code 0 sets a
 * loading title and shows the progress dialog, code 1 dismisses it, and other codes are ignored.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class CreateUnitHandler extends Handler {
	final CreateUnitActivity activity;

	CreateUnitHandler(final CreateUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// An interrupted thread skips all handling, but the message still reaches the base class.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 0:
				activity.setHeaderTitle("载入中...");
				// Shows the dialog only when it exists and is not already visible; if show throws,
				// the dialog is cancelled rather than the error being passed on.
				if ((activity.progressDialog != null)
						&& !activity.progressDialog.isShowing()) {
					try {
						activity.progressDialog.show();
					} catch (final Exception e) {
						e.printStackTrace();
						if (activity.progressDialog != null) {
							activity.progressDialog.cancel();
						}
					}
				}
				break;
			case 1:
				activity.progressDialog.dismiss();
				break;

			default:
			}
		}

		super.handleMessage(msg);
	}
}
