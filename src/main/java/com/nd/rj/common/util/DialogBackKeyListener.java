/*
 * Key listener for a ProgressAsyncTask's dialog: it swallows the search key and turns the back key
 * into dismissing the dialog and cancelling the task.
 */
package com.nd.rj.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements android.content.DialogInterface.OnKeyListener {

	DialogBackKeyListener(final ProgressAsyncTask task) {
		this.task = task;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean isConsumed = false;

		// The key action is not checked, so both the press and the release reach here.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_SEARCH:
			isConsumed = true;
			break;
			
		case KeyEvent.KEYCODE_BACK:
			task.dismissAndCancel();
			isConsumed = true;
			break;
			
		}
		
		return isConsumed;
	}
		
	final ProgressAsyncTask task;
}
