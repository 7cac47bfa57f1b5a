/*
 * Handler that finishes the group manager screen on any message, whatever its what value, and then
 * passes the message to the base handler.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class GroupManagerExitHandler extends Handler{

	final GroupManagerActivity activity;
	
	GroupManagerExitHandler(GroupManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
		super.handleMessage(msg);
	}

}
