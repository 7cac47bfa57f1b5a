/*
 * Handles messages posted to the class selection screen: what 1 shows the pressed background on
 * the right header button and disables it, and what 2 restores the normal background and enables
 * it.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.oap.R;

class ClassActivityHandler extends Handler{
	
	final SelectClassActivity activity;
	
	ClassActivityHandler(SelectClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value is ignored, so the button stays as it is.
		switch(msg.what) {
		case 1:
			activity.rightButton.setBackgroundResource(R.drawable.bt_header_right_bg_over);
			activity.rightButton.setEnabled(false);
			break;
		case 2:
			activity.rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
			activity.rightButton.setEnabled(true);
			break;
		}
	}

}
