/*
 * When a choice is made in a single-choice dialog, reports the picked index as a string, with the
 * stored field id, to onFieldUpdated and then cancels the dialog; the third option, for example,
 * is sent as "2".
 */
package com.nd.android.u.cloud.ui.base;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {
    final MyDetailBaseActivity activity;
    private final int value;

    OptionClickListener(MyDetailBaseActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onFieldUpdated(which + "", value);
        dialog.cancel();
    }
}
