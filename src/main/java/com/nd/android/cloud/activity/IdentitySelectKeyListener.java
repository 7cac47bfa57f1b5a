/*
 * Dialog key listener that turns chat session auto sync back on when the back key is first pressed
 * on the identity selection dialog.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nd.android.u.cloud.contact.ChatSessionManager;

class IdentitySelectKeyListener implements DialogInterface.OnKeyListener
{
	final IdentityselectActivity identitySelectActivity;
	IdentitySelectKeyListener(IdentityselectActivity value)
	{
		this.identitySelectActivity=value;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// A repeat count of 0 limits this to the initial press, so holding back does not call
		// setAutoSync again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			ChatSessionManager.getInstance().setAutoSync(true);
		// Returning false lets the dialog still handle the key in its default way.
		return false;
	}
}
