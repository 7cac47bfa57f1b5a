/*
 * Clears the username and password fields when a message whose what is 1 arrives; every other
 * message code is ignored.
 */
package com.nd.android.u.cloud.ui.base;

import android.os.Handler;
import android.os.Message;

class LoginBaseHandler extends Handler {
	final LoginBaseActivity activity;
	
	LoginBaseHandler(LoginBaseActivity loginBaseActivity) {
		activity=loginBaseActivity;
	}

	public void handleMessage(Message msg) {
		
		switch (msg.what) {			
		case 1:
			activity.usernameEdit.setText("");
			activity.passwordEdit.setText("");
			break;					
		
		}
		
	}
}
