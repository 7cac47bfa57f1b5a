/*
 * Periodic heartbeat task. While oapNotified is set it parks on the client's oapTimerTask monitor
 * until notified. It then counts runs, and from the second run on either asks the callback for a
 * new count when the network is up, or resets the count and sets oapNotified so the next run
 * parks.
 */
package com.nd.android.ims.service;

import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.logging.Log2;
import java.util.TimerTask;

class HeartbeatTimerTask extends TimerTask {

	int heartbeatCount = 0;
	final MessageSendClientBase client;

	HeartbeatTimerTask(MessageSendClientBase paramMessageSendClientBase) {
		this.client = paramMessageSendClientBase;
	}

	public void run() {
		try {
			if (this.client.oapNotified)
				synchronized (this.client.oapTimerTask) {
					try {
						Log2.verbose("MessageSendClientBase",
								"OapheartTimer status is WAITING");
						this.client.oapTimerTask.wait();
					} catch (InterruptedException localInterruptedException) {

						Log2.verbose("MessageSendClientBase",
								"OapheartTimer  WAITING exception");
					}
				}
			// Post-increment: the first run sees 0 and only moves the count to 1. The next run
			// sees 1, moves it to 2 and passes 2 to getSettingValue, whose return value replaces
			// the count; a return of 0 makes the following run skip again.
			if (this.heartbeatCount++ >= 1) {
				Log2.verbose("MessageSendClientBase","**********OapheartTimer**********");
				if (NetworkUtils.isNetworkAvailable())
					this.heartbeatCount = this.client.callback.getSettingValue(this.heartbeatCount);
				else {
					// Without network the count restarts at 0, and from the next run the task
					// parks until notified.
					this.heartbeatCount=0;
					this.client.oapNotified = true;
				}
			}
		} catch (Exception e) {
			Log2.error("MessageSendClientBase", "OapheartTimer is Exception");
			e.printStackTrace();
		}
	}
}
