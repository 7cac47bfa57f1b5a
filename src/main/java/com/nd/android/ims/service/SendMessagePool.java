/*
 * Process-wide queue of outgoing byte arrays. addMessage enqueues non-empty arrays and signals;
 * takeMessage waits on the signal only when the queue is empty, then polls. The queue and the
 * signal are static but created in the constructor, so they exist once getInstance has run.
 */
package com.nd.android.ims.service;

import com.nd.android.u.ims.codec.SyncSignal;
import com.nd.android.u.logging.Log2;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendMessagePool
{
	private static SendMessagePool instance = null;
	private static Queue messages = null;
	private static SyncSignal notifier = null;
	private int count = 0;

	SendMessagePool()
	{
		messages = new ConcurrentLinkedQueue();
		notifier = new SyncSignal();
	}

	/**
	 * Creates the single pool on the first call, taking the class lock only while no instance
	 * exists.
	 */
	public static SendMessagePool getInstance()
	{
		if (instance == null) {
			synchronized (SendMessagePool.class)
			{
				if (instance == null) {
					instance = new SendMessagePool();
				}
			}
		}
		return instance;
	}

	/**
	 * Null or empty arrays are logged and dropped, never queued.
	 */
	public synchronized void addMessage(byte[] paramArrayOfByte) {
		if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 1))
			Log2.info("SendMessagePool", "SendMessagePool setMessage is null");
		else {
			messages.add(paramArrayOfByte);
			notifier.signal();
		}
	}

	/**
	 * May return null if the wait ends with the queue still empty, for example after an interrupt
	 * or when another consumer polled first.
	 */
	public Object takeMessage()
	{
		if (messages.isEmpty()) {
			try { 
				notifier.await();
				} catch (InterruptedException localInterruptedException) {
			
				localInterruptedException.printStackTrace();
				Log2.error("SendMessagePool","SendMessagePool getMessage InterruptedException");
			}
		}
		return messages.poll();
	}

	public void clearMessages()
	{
		messages.clear();
	}
}
