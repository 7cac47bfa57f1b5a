/*
 * Runs the owner's getResultCode on its own thread and posts the code to owner.handler as message
 * 257, which UpdateHandler turns into success or error handling.
 */
package com.nd.android.u.cloud.update;

import android.os.Message;

class UpdateThread extends Thread
{
	final ProgressTask owner;
	
	UpdateThread(ProgressTask owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		int resultCode = owner.getResultCode();
		Message msg = new Message();
		msg.what = 257;
		msg.arg1 = resultCode;
		owner.handler.sendMessage(msg);
	}
}
