/*
 * TimerTask that asks the input method service to show the soft keyboard for one EditText;
 * PubUtil.showKeyboardDelayed schedules it 100 ms after the call.
 */
package com.nd.android.u.cloud.update;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	ShowKeyboardTask(final Context context, final EditText editText) {		
		super();
		this.context = context;
		this.editText = editText;
	}


	public void run() {
		InputMethodManager mgr = (InputMethodManager)
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(editText, 0);
	}

	private final Context context;
	private final EditText editText;
}
