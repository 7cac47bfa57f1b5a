/*
 * Click listener whose one action is to have the class selection screen open its class message
 * screen.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final SelectClassActivity activity;
	
	ConfirmClickListener(SelectClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openClassMessage();
	}

}
