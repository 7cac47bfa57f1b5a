/*
 * Click listener that finishes the multi-user chat header screen, whatever view was tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class HeaderCloseListener implements View.OnClickListener{

	final SendMoreUserChatHeaderActivity activity;
	
	HeaderCloseListener(SendMoreUserChatHeaderActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();	
	}

}
