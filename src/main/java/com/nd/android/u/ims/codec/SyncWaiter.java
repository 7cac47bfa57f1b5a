/*
 * Monitor wrapper: await blocks the calling thread until another thread calls signal on the same
 * object, which wakes all waiters.
 */
package com.nd.android.u.ims.codec;

public class SyncWaiter
{

	public synchronized void await() throws InterruptedException
	{
		super.wait();
	}

	public synchronized void signal()
	{
		super.notifyAll();
	}

}
