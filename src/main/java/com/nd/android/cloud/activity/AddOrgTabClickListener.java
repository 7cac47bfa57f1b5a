/*
 * Switches the add-organization screen between its verification-code section and its
 * organization-search section. Each section responds to both its row layout and its image button.
 * The mode stored here is what AddOrgActionClickListener reads to choose its launch.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.oap.R;

class AddOrgTabClickListener implements View.OnClickListener {
	final AddOrgActivity activity;

	AddOrgTabClickListener(AddOrgActivity addOrgActivity) {
		activity = addOrgActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterverificodelayout:
		case R.id.enterverificodeimgbn:
			// This guard makes a tap on the section that is already open do nothing, so focus and
			// icons are left as they are.
			if (activity.mode != 1) {
				activity.enterVerifyCodeLinLayout.setVisibility(View.VISIBLE);
				activity.searchOrgLinLayout.setVisibility(View.GONE);
				activity.verifyCodeEdit.requestFocus();
				activity.enterVerifyCodeImage.setBackgroundResource(R.drawable.icon_down);
				activity.searchOrgImage.setBackgroundResource(R.drawable.next_to);
				activity.mode = 1;
			}
			break;

		case R.id.searchorglayout:
		case R.id.searchorgimgbn:
			if (activity.mode != 2) {
				activity.searchOrgLinLayout.setVisibility(View.VISIBLE);
				activity.enterVerifyCodeLinLayout.setVisibility(View.GONE);
				activity.searchOrgImage.setBackgroundResource(R.drawable.icon_down);
				activity.enterVerifyCodeImage.setBackgroundResource(R.drawable.next_to);
				activity.searchOrgEdit.requestFocus();
				activity.mode = 2;
			}
			break;

		default:
			break;
		}
	}
}
