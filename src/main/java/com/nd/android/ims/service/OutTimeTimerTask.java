/*
 * Timeout watchdog for sending. While outTimeNotified is set it parks on the client's outTimeTask
 * monitor, and it stamps waitStartTime on waking. Once more than 20 seconds have passed since
 * then, and the shared sender thread is WAITING while the client is paused, it notifies the sender
 * monitor to end that wait.
 */
package com.nd.android.ims.service;

import com.nd.android.u.logging.Log2;
import java.util.TimerTask;

class OutTimeTimerTask extends TimerTask {


	long waitStartTime;
	long currentTime ;
	final MessageSendClientBase client;

	OutTimeTimerTask(MessageSendClientBase client2) {
		this.client = client2;
	}

	public void run() {
		try {
			if (this.client.outTimeNotified)
				synchronized (this.client.outTimeTask) {
					try {
						Log2.verbose("MessageSendClientBase",
								"outTimeTimerTask status is WAITING");
						this.client.outTimeTask.wait();
					} catch (InterruptedException localInterruptedException) {
						Log2.error("MessageSendClientBase","outTimeTimerTask WAITING exception");
					}
					this.waitStartTime = System.currentTimeMillis();
				}
			this.currentTime = System.currentTimeMillis();
			// waitStartTime begins at 0, so a run before any wake-up passes the 20-second test at
			// once; after a wake at time t, only runs after t+20000 ms go on.
			if (this.currentTime - waitStartTime > 20000L)
				if (ReceiveMessageServiceBase.senderThread.getState() != null)
					if (ReceiveMessageServiceBase.senderThread
							.getState() == Thread.State.WAITING)
						if (this.client.paused)
							synchronized (ReceiveMessageServiceBase.sender) {
								Log2.verbose("MessageSendClientBase", "MessageSendClient status is notify by outtimer");
								ReceiveMessageServiceBase.sender.notify();
							}
		} catch (Exception e) {
			Log2.error("MessageSendClientBase", "outTimeTimerTask is Exception");
			e.printStackTrace();
		}
	}
}
