/*
 * Timer task that parks on the client's checkTask monitor while checkNotified is set. Otherwise,
 * once more than 10 seconds have passed since it last woke, it sets checkNotified so its next run
 * parks again, but only if the callback reports it is initialized. waitStartTime is stamped on
 * each wake-up, so the 10-second window counts from the notify rather than from scheduling.
 */
package com.nd.android.ims.service;

import com.nd.android.u.logging.Log2;
import java.util.TimerTask;

class CheckMsgTimerTask extends TimerTask {
	long currentTime;
	long waitStartTime;
	final MessageSendClientBase client;

	CheckMsgTimerTask(MessageSendClientBase paramMessageSendClientBase) {
		this.client = paramMessageSendClientBase;
	}

	public void run() {
		try {
			if (this.client.checkNotified)
				synchronized (this.client.checkTask) {
					try {
						Log2.verbose("MessageSendClientBase",
								"checkmsgsuccessTimerTask status is WAITING");
						// Blocks the Timer's thread until another thread notifies checkTask; any
						// other task scheduled on the same java.util.Timer waits meanwhile.
						this.client.checkTask.wait();
					} catch (InterruptedException localInterruptedException) {

						Log2.error("MessageSendClientBase",
								"checkmsgsuccessTimerTask WAITING exception");
					}
					this.waitStartTime = System.currentTimeMillis();
				}
			this.currentTime = System.currentTimeMillis();
			// waitStartTime starts at 0, so a run before any wake-up passes this test at once;
			// after a wake at time t, runs before t+10000 ms do nothing.
			if (this.currentTime - this.waitStartTime > 10000L) {
				Log2.verbose("MessageSendClientBase", "start check msg issuccess");
				if (this.client.callback.isInitialized()) {
					this.client.checkNotified = true;
					Log2.verbose("MessageSendClientBase","Set checkmsgsuccessTimerTask status WAITING");
				}
			}
		} catch (Exception e) {
			Log2.error("MessageSendClientBase","checkmsgsuccessTimerTask is Exception");
			e.printStackTrace();
		}
	}
}
