/*
 * Calls refreshLists on the handler's thread when LoadSoftThread sends message 263 and ignores
 * every other code.
 */
package com.nd.rj.common.recommend.view;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final RecommendSoftDemo owner;

	RefreshHandler(RecommendSoftDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 263:
			owner.refreshLists();
			break;
		default:
			break;
		}
	}
}
