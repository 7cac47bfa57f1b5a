/*
 * Confirm-button handler for an AppSettingActivity dialog: it calls showRemindClosed on the
 * activity and then dismisses the dialog, in that order.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

/**
 * 
 * @Purpose : 确定按钮的点击事件
 */
class AppSettingConfirmListener implements DialogInterface.OnClickListener{

     final AppSettingActivity activity;

    AppSettingConfirmListener(AppSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showRemindClosed();
        dialog.dismiss();
    }
}
