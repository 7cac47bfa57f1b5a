/*
 * Runs RecommendUpdater.updateData on its own thread with the activity's tab index, app id and
 * soft sort. Only on result code 0 does it post message 263, so RefreshHandler rebuilds the lists
 * on the UI thread.
 */
package com.nd.rj.common.recommend.view;

import android.os.Message;

import com.nd.rj.common.recommend.sync.RecommendUpdater;

class LoadSoftThread extends Thread {
	final RecommendSoftDemo owner;

	LoadSoftThread(RecommendSoftDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		RecommendUpdater updater = new RecommendUpdater(
				owner);
		int code = updater.updateData(owner.tabIndex, owner.appId,
				owner.softSort);
		if (code == 0) {
			Message msg = new Message();
			// asks the handler to refresh the lists
			msg.what = 263;
			owner.refreshHandler.sendMessage(msg);
		}
		return;
	}
}
