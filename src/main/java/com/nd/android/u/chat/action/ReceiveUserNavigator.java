/*
 * Opens the screen for picking message receivers from the given context; a null context is ignored
 * and nothing starts.
 */
package com.nd.android.u.chat.action;

import android.content.Context;
import android.content.Intent;

import com.nd.android.cloud.activity.SelectReceiveUserActivity;
import com.nd.android.u.chat.provider.spi.ContextListener;

public class ReceiveUserNavigator implements ContextListener {

	@Override
	public void onContext(Context context) {
		if( context != null){
			context.startActivity(new Intent(context, SelectReceiveUserActivity.class));
		}
	}

}
