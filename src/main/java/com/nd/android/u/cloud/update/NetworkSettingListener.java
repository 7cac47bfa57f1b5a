/*
 * Handles a dialog click by launching the system wireless settings screen from the stored context.
 */
package com.nd.android.u.cloud.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system network settings from the "no network" dialog.
 */
class NetworkSettingListener implements DialogInterface.OnClickListener {

	private final Context context;

	NetworkSettingListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored, so any click opens the settings.
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets a non-activity context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
