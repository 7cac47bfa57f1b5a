/*
 * Dialog button handler that dismisses its dialog whichever button was pressed and makes no call
 * on the activity it holds.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MyDetailBaseActivity activity;

    DismissClickListener(MyDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
