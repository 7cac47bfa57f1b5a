/*
 * Click listener on the multi-user chat header screen that opens the recent contact screen,
 * whatever view was tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.chat.ui.RecentContactActivity;

class RecentContactOpenListener implements View.OnClickListener{

	final SendMoreUserChatHeaderActivity activity;
	
	RecentContactOpenListener(SendMoreUserChatHeaderActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.openActivity(RecentContactActivity.class);		
	}

}
