/*
 * Opens an AddGroupRequestDialog for the owning activity's group on each click. A new dialog is
 * built every time, and the group is read at click time.
 */
package com.nd.android.u.cloud.ui.module;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.u.cloud.ui.dialog.AddGroupRequestDialog;

class DialogClickListener implements OnClickListener {
    final GroupHeaderActivity activity;

    DialogClickListener(GroupHeaderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	AddGroupRequestDialog addGroupRequestDialog = new AddGroupRequestDialog(activity, activity.group);
    	addGroupRequestDialog.create().show();
    }
}
