/*
 * Fetches the bound user name for the logged-in unit on its own thread. It stores the name on the
 * current conversation, saves that profile through the search service, and then shows the name as
 * the activity's title.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

class MainAppNameLoadThread extends Thread {
	final MainAppActivity activity;

	MainAppNameLoadThread(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	@Override
	public void run() {
		try {
			// Without login info or a current conversation, nothing is fetched.
			if (ChatSessionManager.getInstance().getLoginInfo() != null && ChatSessionManager.getInstance().getCurrentConversation() != null) {
				
				final String name = CloudFacade.getInstance().getBindUserName(ChatSessionManager.getInstance().getLoginInfo().getUnitId());
				
				ChatSessionManager.getInstance().getCurrentConversation().setUnitName(name);
				CloudServiceLocator.getInstance().getSearchService()
	            .saveProfile(ChatSessionManager.getInstance().getCurrentConversation());
				
				// Views may only be updated on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.titleText.setText(name);
					}
				});
			}

		} catch (Exception e) {
			
			// Any failure, whether in the fetch or in the save, is printed and ends the thread
			// with the title unchanged.
			e.printStackTrace();
		}
	}
}
