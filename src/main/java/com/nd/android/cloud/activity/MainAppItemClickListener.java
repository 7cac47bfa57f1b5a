/*
 * Launches the app tapped in the main app grid. It reads the OapApp at the tapped position from
 * appAdapter and passes the app's id and code to AppLauncher along with the activity context. A
 * null item does nothing.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.cloud.bean.OapApp;

class MainAppItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MainAppActivity activity;

	MainAppItemClickListener(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OapApp app = (OapApp) activity.appAdapter.getItem(position);
		if (app != null) {
			AppLauncher.launchApp(app.appId, app.code, -1, activity.context, true);
		}
	}
}
