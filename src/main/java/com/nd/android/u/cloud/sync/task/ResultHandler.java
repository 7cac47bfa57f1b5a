/*
 * Runs on resultHandler's Looper and turns a finished action number into notifications. The sink
 * registered for the action gets an empty message whose what is that number. ChatBroadcaster is
 * then sent 631 for action 2, 630 for action 5, and 31 for every action.
 */
package com.nd.android.u.cloud.sync.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;

class ResultHandler extends Handler {

	final ActionQueue queue;

	ResultHandler(ActionQueue queue) {
		this.queue = queue;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		int extra = data.getInt("extra_type");
		Handler handler = (Handler) queue.handlers.get(extra);
		// Removing the entry makes each sink one-shot.
		queue.handlers.remove(extra);
		if (handler != null) {
			handler.sendEmptyMessage(extra);
		}
		if (extra == 2)
			ChatBroadcaster.getInstance().sendCmd(631);
		else if (extra == 5)
			ChatBroadcaster.getInstance().sendCmd(630);
		ChatBroadcaster.getInstance().sendCmd(31);
	}

}
