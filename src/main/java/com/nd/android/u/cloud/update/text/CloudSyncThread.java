/*
 * Verifies the account with the session's login info on a background thread, then records the sync
 * time, clears the reload flag and updates the chat user.
 */
package com.nd.android.u.cloud.update.text;

import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;

class CloudSyncThread extends Thread {
	@Override
	public void run() {
		try {
			LoginManager.getInstance().verifyAccount(ChatSessionManager
					.getInstance().getLoginInfo());
			
			Session.getInstance().setLastSyncTime(System.currentTimeMillis());
			
			Session.getInstance().setNeedReload(false);
			
			ChatSetup.updateChatUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
