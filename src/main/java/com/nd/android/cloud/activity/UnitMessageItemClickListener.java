/*
 * Handles a choice in the list shown in UnitMessageActivity's popup window. Positions 0 to 3 open
 * MessageRecordsActivity, IdentityselectActivity, StatisticalActivity or the info dialog, and any
 * other position does nothing.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class UnitMessageItemClickListener implements AdapterView.OnItemClickListener {

    final UnitMessageActivity activity;

    UnitMessageItemClickListener(UnitMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
        case 0: {
            Intent intent = new Intent();
            intent.setClass(activity, MessageRecordsActivity.class);
            activity.startActivity(intent);
        }
            break;
        case 1:
            activity.openActivity(IdentityselectActivity.class);
            break;
        case 2:
            activity.openActivity(StatisticalActivity.class);
            break;
        case 3:
            activity.showInfoDialog();
            break;
        }
        // The popup window is dismissed after every tap, including taps on positions with no
        // action.
        activity.popupWindow.dismiss();
    }
}
