/*
 * Opens a SectionDeleteDialog for the tapped position of SectionMessageActivity's grid. A new
 * dialog is built on every tap.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class SectionSelectDialogListener implements OnItemClickListener {

    final SectionMessageActivity activity;

    SectionSelectDialogListener(SectionMessageActivity act) {

        activity = act;
    }

    @Override
    public void onItemClick(AdapterView parentView, View childView,
            int position, long id) {

        // The activity is passed as both of the first two arguments, and position identifies the
        // tapped item.
        SectionDeleteDialog dialog = new SectionDeleteDialog(activity, activity,
                position);
        dialog.create().show();
    }
}
