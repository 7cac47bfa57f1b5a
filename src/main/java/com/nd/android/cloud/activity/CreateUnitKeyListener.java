/*
 * A dialog key listener that turns automatic sync back on when Back is pressed on the
 * unit-creation dialog.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nd.android.u.cloud.contact.ChatSessionManager;

class CreateUnitKeyListener implements DialogInterface.OnKeyListener {

	final CreateUnitActivity activity;

	CreateUnitKeyListener(CreateUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// A repeat count of zero limits this to the first press, not the repeats sent while the
		// key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ChatSessionManager.getInstance().setAutoSync(true);
		}
		return false;// 默认返回 false
	}
}
