/*
 * An AlertDialog builder that also keeps the SendMoreUserChatBottomItemLongClickListener it was
 * given, in a package-visible final field.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;

class ActivityDialogBuilder extends AlertDialog.Builder {

	final SendMoreUserChatBottomItemLongClickListener activity;

	ActivityDialogBuilder(
			SendMoreUserChatBottomItemLongClickListener activity, Context context) {
		super(context);
		this.activity = activity;
	}
}
