/*
 * Broadcast receiver for the service that reacts to three system actions and ignores a null
 * intent. A connectivity change has NetworkUtils check the network state and report through the
 * service handler. Screen-on asks the IM client to confirm, and a time change while connected
 * posts 499 to the handler.
 */
package com.nd.android.ims.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.session.Session;
import com.nd.android.u.logging.Log2;

class NetworkStateReceiver extends BroadcastReceiver {
	final ReceiveMessageServiceBase service;
	/**
	 * Passed to checkNetworkState, then cleared after the first connectivity broadcast, so only
	 * that first call sees true.
	 */
	private boolean firstConnectivity = true;

	NetworkStateReceiver(ReceiveMessageServiceBase paramService) {
		this.service = paramService;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent != null)
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(paramIntent
					.getAction())) {
				NetworkUtils.checkNetworkState(this.service, this.service.handler, firstConnectivity);
				this.firstConnectivity = false;
			} else if ("android.intent.action.SCREEN_ON"
					.equals(paramIntent.getAction())) {
				Log2.info("ReceiveMessageServiceBase", "SCREEN_ON");
				this.service.imClient.confirm();
			} else if (paramIntent.getAction().equals("android.intent.action.TIME_SET")) {
				Log2.info("ReceiveMessageServiceBase","ACTION_TIME_CHANGED");
                if (Session.getInstance().isConnected())
                {
                    // A clock change while connected posts 499, which makes the handler check the
                    // connection (imClient.confirm).
                    this.service.handler.sendEmptyMessage(499);
                }
			}
	}
}
