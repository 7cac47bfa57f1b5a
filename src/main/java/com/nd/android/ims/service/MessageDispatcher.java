/*
 * Runs a loop that takes items from the shared send-message pool and passes each one, cast to an
 * Integer, to the client's isCodeReady. A null take is only logged.
 */
package com.nd.android.ims.service;

import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.logging.Log2;

public class MessageDispatcher implements Runnable
{

	/**
	 * Pool from OapSendMessagePool.getInstance(), so every dispatcher reads the same queue.
	 */
	private OapSendMessagePool queue;
	
	private boolean running = true;
	private ServiceClient imClient;

	public MessageDispatcher(ServiceClient imClient)
	{
		queue = OapSendMessagePool.getInstance();
		this.imClient = imClient;
	}
	
	
	

	@Override
	public void run()
	{
		while(running)
		{
		Object o = queue.takeMessage();
		if (o != null)
		{
			try
			{
				// A non-Integer item throws ClassCastException here; it is printed and the loop
				// goes on to the next item.
				int code = (Integer) o;
				imClient.isCodeReady(code);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log2.error("MessageHandleClient", "MessageHandleClient's pool is null  ");
		}
		}
	}

}
