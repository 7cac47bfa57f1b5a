/*
 * Dialog button handler for AppSettingActivity that just dismisses the dialog it was clicked in,
 * with no other effect.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class AppSettingDismissListener implements DialogInterface.OnClickListener {
    final AppSettingActivity activity;

    AppSettingDismissListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
