/*
 * Resets ChatSessionManager on its own thread; any exception from the reset is printed and
 * swallowed, so the thread just ends.
 */
package com.nd.android.u.cloud.ui.base;

import com.nd.android.u.cloud.contact.ChatSessionManager;

class LoginBaseSyncThread extends Thread {
	final LoginBaseActivity activity;
	
	LoginBaseSyncThread(LoginBaseActivity loginBaseActivity) {
		activity=loginBaseActivity;
	}

	@Override
	public void run() {
		try {
			ChatSessionManager.getInstance().reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
