/*
 * Switches the main screen's tab, taking the tab index from msg.what. It records the index,
 * focuses the matching tab view if it exists, shows the add button on tabs 0 and 2, and hides it
 * on tab 1.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainFocusHandler extends Handler {

	MainFocusHandler(MainActivity activity) {
		this.activity = activity;
	}

	private final MainActivity activity;

	@Override
	public void handleMessage(Message msg) {
		// Recorded before the switch, so an index outside 0 to 2 is still stored even though
		// nothing else changes.
		activity.currentTab = msg.what;
		switch (msg.what) {
		case 0:
		{
			if (activity.friendTab != null) {
				activity.friendTab.requestFocus();
			}
			activity.addButton.setVisibility(View.VISIBLE);
		}
		break;
		case 1:
		{
			if (activity.contactTab != null) {
				activity.contactTab.requestFocus();
			}
			activity.addButton.setVisibility(View.GONE);
		}
			break;
		case 2:
		{
			if (activity.groupTab != null) {
				activity.groupTab.requestFocus();
			}
			activity.addButton.setVisibility(View.VISIBLE);
		}
			break;

		default:
			break;
		}
	}
}
