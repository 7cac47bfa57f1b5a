/*
 * Starts a new-version check from the help screen when clicked, using the activity's handler and
 * the check_version string resource.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.update.NewVersionChecker;
import com.nd.android.u.oap.R;

class HelpCheckVersionClickListener implements View.OnClickListener {

	final HelpActivity activity;

	HelpCheckVersionClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 检查新版本
		NewVersionChecker vs = new NewVersionChecker(activity,
				activity.handler, R.string.check_version);
		vs.check();
	}
}
