/*
 * Opens NetUnReachActivity from the warning activity whenever it is clicked, whichever view was
 * clicked.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.view.View;

class NetWarnClickListener implements View.OnClickListener {

	NetWarnClickListener(NetWarnActivity activity)
	{
		this.activity = activity;
	}
	
	final NetWarnActivity activity;
	
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent();
		intent.setClass(activity, NetUnReachActivity.class);
		activity.startActivity(intent);
	}

}
