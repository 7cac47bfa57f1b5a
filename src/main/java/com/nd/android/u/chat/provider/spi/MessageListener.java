/*
 * Callback that ChatHub.dispatchMessage invokes with a Context and a target.
 */
package com.nd.android.u.chat.provider.spi;

import android.content.Context;

import com.nd.android.u.chat.model.MessageTarget;

public interface MessageListener {
	
	public void onMessage(Context aContext, MessageTarget aMsg);

}
