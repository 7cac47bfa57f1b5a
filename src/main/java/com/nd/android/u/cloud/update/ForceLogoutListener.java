/*
 * Positive-button handler for the forced-logout dialog shown by PubUtil, which sets the Session
 * debug flag to false and then starts LoginActivity from the activity given at construction.
 */
package com.nd.android.u.cloud.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.u.session.Session;

class ForceLogoutListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ForceLogoutListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Session.getInstance().setDebug(false);				
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);				

	}
}
