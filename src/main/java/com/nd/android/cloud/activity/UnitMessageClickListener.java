package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.oap.R;

/**
 * Only the send SMS button is handled here; clicks from any other view id are ignored.
 */
class UnitMessageClickListener implements android.view.View.OnClickListener {
	final UnitMessageActivity activity;

	UnitMessageClickListener(final UnitMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.sendSMSButton:
			activity.prepareMessage();
			break;
		}
	}
}
