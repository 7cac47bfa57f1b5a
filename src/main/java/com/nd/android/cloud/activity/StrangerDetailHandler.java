/*
 * Message handler bound to a StrangerDetailActivity; handleMessage only delegates to the base
 * Handler, whose default does nothing.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class StrangerDetailHandler extends Handler {
	final StrangerDetailActivity activity;
	
	StrangerDetailHandler(final StrangerDetailActivity act)
	{
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);

	}
}
