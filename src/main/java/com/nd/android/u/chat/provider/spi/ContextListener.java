/*
 * Callback that ChatHub.notifyContext invokes with a Context when one is set.
 */
package com.nd.android.u.chat.provider.spi;

import android.content.Context;

public interface ContextListener {
	
	public void onContext(Context aContext);

}
