/*
 * Dialog button handler for AppSettingActivity whose click does nothing but dismiss the dialog it
 * belongs to.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

/**
 * 
 * @Purpose : 取消按钮的的点击事件
 */
class AppSettingCancelListener implements DialogInterface.OnClickListener{

     final AppSettingActivity activity;

    AppSettingCancelListener(AppSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
