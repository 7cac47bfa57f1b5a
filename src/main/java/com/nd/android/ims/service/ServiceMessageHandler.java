/*
 * Handler for the service that routes internal message codes. Codes 506, 507, 500 and 499 act on
 * the IM client or the sender and return. Every other code is broadcast on the service's intent
 * with extra "cmd" set to the code, limited to the service's own package. Codes 30010 and 49156
 * first copy their bundle into the intent, and 39, 51 and 53 first pass it to the IM client.
 */
package com.nd.android.ims.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler extends Handler {
	/**
	 * what and extras keep the last handled message's values; the service's intent is reused, so
	 * extras put by earlier messages are not removed here.
	 */
	int what;

	Bundle extras;
	final ReceiveMessageServiceBase service;

	ServiceMessageHandler(ReceiveMessageServiceBase paramService) {
		this.service = paramService;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		this.what = paramMessage.what;

		switch (this.what) {
		case 506:
			this.service.imClient.resetState();
			return;
		case 507:
			// The sender's connection is closed before the IM client is cancelled.
			ReceiveMessageServiceBase.sender.closeConnection();
			this.service.imClient.cancel();
			return;
		case 500:
			ReceiveMessageServiceBase.sender.wakeLoseLineTimer();
			return;
		case 499:
			this.service.imClient.confirm();
			return;
		case 30010:
		case 49156:
			this.extras = paramMessage.getData();
			this.service.intent.putExtras(this.extras);
			break;
		case 39:
		case 51:
		case 53:
			this.extras = paramMessage.getData();
			this.service.imClient.handleBundle(this.extras);
			break;
		}
		this.service.intent.putExtra("cmd", this.what);
		this.service.intent.setPackage(this.service.getPackageName());
		this.service.sendBroadcast(this.service.intent);
	}
}
