/*
 * Dialog button handler for AppSettingActivity: a click starts the activity's clear task and then
 * dismisses the dialog.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class AppSettingClearListener implements DialogInterface.OnClickListener{

     final AppSettingActivity activity;

    AppSettingClearListener(AppSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startClearTask();
        dialog.dismiss();
    }
}
