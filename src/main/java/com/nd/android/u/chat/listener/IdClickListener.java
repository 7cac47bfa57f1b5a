/*
 * Click listener that forwards its context and the last id set through setId to ChatHub's
 * dispatchContextId; before any setId call the id passed is 0.
 */
package com.nd.android.u.chat.listener;

import android.content.Context;
import android.view.View;

import com.nd.android.u.chat.provider.ChatHub;

public class IdClickListener implements View.OnClickListener {

	private long id;
	private Context context;

	public IdClickListener(Context context) {
		this.context = context;

	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		ChatHub.getInstance().dispatchContextId(context, id);
	}

}
