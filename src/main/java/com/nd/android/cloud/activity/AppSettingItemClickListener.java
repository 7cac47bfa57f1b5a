/*
 * Handles taps on AppSettingActivity's app list. It looks up the tapped OapApp in the activity's
 * appListAdapter by position and picks one of three actions.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.oap.R;

class AppSettingItemClickListener implements AdapterView.OnItemClickListener {

    final AppSettingActivity activity;
    /**
     * filed: activity.appListAdapter
     */
    AppSettingItemClickListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        OapApp app = (OapApp) activity.appListAdapter.getItem(position);
        TextView un_install = (TextView) view
                .findViewById(R.id.appplug_app_unann);

        // An app id of -1 marks the entry that opens the clear confirmation instead of an app.
        if (app.getAppId() == -1) {
            activity.showClearConfirm();
        } else {
            // The visibility of the row's appplug_app_unann text decides the path: if visible, the
            // install dialog is shown; if hidden, the app is launched by its id and code.
            if (un_install.isShown()) {
                AppLauncher.showInstallDialog(app, activity);
            } else {
                AppLauncher.launchApp(app.getAppId(), app.getCode(), -1,
                        activity, false);
            }
        }
    }

}
