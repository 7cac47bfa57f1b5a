/*
 * On click, opens the official website address from AppConfig with an ACTION_VIEW intent, so the
 * system picks the app that shows it.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nd.android.config.AppConfig;

class HelpUpdateLinkClickListener implements View.OnClickListener {
	final HelpUpdateActivity activity;

	HelpUpdateLinkClickListener(final HelpUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Uri uri = Uri.parse(AppConfig.officialWebsiteUrl);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
