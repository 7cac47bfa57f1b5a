package com.nd.android.cloud.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that empties the signature edit box; it changes only the text on screen,
 * not any saved signature.
 */
class SignatureClearClickListener implements
		DialogInterface.OnClickListener {
	final SignatureActivity activity;

	SignatureClearClickListener(final SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		activity.signEditText.setText("");
	}
}
