/*
 * Timer task that, when it fires, posts an empty message to the owning listener's handler whose
 * what is the delete request's sequence number.
 */
package com.nd.android.u.cloud.ui.action;

import java.util.TimerTask;

class TimeoutTask extends TimerTask{
	private final int messageWhat;
	final DeleteMemberClickListener owner;
	
	TimeoutTask(DeleteMemberClickListener owner,int messagewhat)
	{
		this.owner = owner;
		this.messageWhat = messagewhat;
	}

	public void run( )
	{
		this.owner.handler.sendEmptyMessage( messageWhat );
	}
}
