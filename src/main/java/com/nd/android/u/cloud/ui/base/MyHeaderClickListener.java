/*
 * Opens the activity's avatar picker on a click from any view it is attached to.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;

class MyHeaderClickListener implements View.OnClickListener {

	final MyHeaderActivity activity;


	MyHeaderClickListener(MyHeaderActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.showAvatarPicker();
	}
}
