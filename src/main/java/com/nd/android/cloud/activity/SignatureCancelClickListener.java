package com.nd.android.cloud.activity;

import android.content.DialogInterface;

/**
 * Cancel button handler with an empty body, leaving the signature text unchanged.
 */
class SignatureCancelClickListener implements
		DialogInterface.OnClickListener {
	final SignatureActivity activity;

	SignatureCancelClickListener(final SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
	}
}
