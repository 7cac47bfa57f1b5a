package com.nd.android.cloud.activity;

import android.view.View;

/**
 * Click listener that does not save directly; it asks the signature activity to show its clear
 * confirmation.
 */
class SignatureSaveClickListener implements View.OnClickListener {
	final SignatureActivity activity;

	SignatureSaveClickListener(final SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.showClearConfirm();
	}
}
