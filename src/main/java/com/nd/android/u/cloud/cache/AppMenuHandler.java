/*
 * Receives each AppMenuWorker result on the handler's thread and stores it in ResultLoader's
 * result cache. It then runs and removes the one callback waiting on that key, and broadcasts
 * command 31 once the pending queue is empty.
 */
package com.nd.android.u.cloud.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;

class AppMenuHandler extends Handler {
	final ResultLoader manager;

	AppMenuHandler (ResultLoader manager) {
		this.manager = manager;
	}

	public void handleMessage (Message msg) {		
		Bundle bundle = msg.getData();
		AppMenuKey key = (AppMenuKey) bundle.getSerializable("extra_appmenu");
		int msg_info = bundle.getInt("extra_appmenu_msg");
		ResultLoader.resultCache.put(key, msg_info);

		FinishCallback callback = (FinishCallback) this.manager.callbacks.get(key);
		// Removing the entry means a registered callback runs at most once.
		this.manager.callbacks.remove(key);
		if (callback != null)
			callback.onFinished();
		if (this.manager.pending.size() == 0)
			ChatBroadcaster.getInstance().sendCmd31();
	}
}
