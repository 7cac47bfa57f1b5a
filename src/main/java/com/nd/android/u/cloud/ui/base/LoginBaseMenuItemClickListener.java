/*
 * Handles the login screen's popup menu by position: 0 shows the account dialog, 1 opens the
 * system wireless settings, 2 opens HelpActivity, 3 acts as Back.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.activity.HelpActivity;

class LoginBaseMenuItemClickListener implements AdapterView.OnItemClickListener {
	final LoginBaseActivity activity;
	
	LoginBaseMenuItemClickListener(LoginBaseActivity loginBaseActivity) {
		activity=loginBaseActivity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	
		switch (position) {
		case 0:
			activity.showAccountDialog();
			break;
		case 1:
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			activity.startActivity(intent);
			break;
		case 2:
			intent = new Intent();
			intent.setClass(activity, HelpActivity.class);
			activity.startActivity(intent);
			break;
		case 3:
			activity.onBackPressed();
			break;
		}
		// The popup closes after any click, including positions outside 0 to 3.
		activity.popupWindow.dismiss();
	}
}
