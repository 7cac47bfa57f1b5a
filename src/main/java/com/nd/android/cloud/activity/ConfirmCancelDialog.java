/*
 * Confirmation dialog that reuses InfoEditDialog's text and layout but swaps in its own two
 * buttons, a cancel button and a confirm button, each listener built with this dialog.
 */
package com.nd.android.cloud.activity;

import android.content.Context;

import com.nd.android.u.cloud.ui.dialog.InfoEditDialog;

class ConfirmCancelDialog extends InfoEditDialog {
	/**
	 * Held on the dialog; the button listeners receive the dialog itself rather than this field.
	 */
	final FriendGroupClickListener activity;

	ConfirmCancelDialog(final FriendGroupClickListener activity,
			final Context context, final int textId, final int btnId,
			final String title, final String message) {
		super(context, textId, btnId, title, message);
		this.activity = activity;
	}

	@Override
	public void setupButtons() {
		this.setNegativeButton("取消", new CancelDialogListener(
				this));
		this.setPositiveButton("确定", new CreateGroupConfirmListener(
				this));
	}
}
