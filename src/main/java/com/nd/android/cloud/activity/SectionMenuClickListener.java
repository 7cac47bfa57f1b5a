/*
 * Maps the rows of SectionMessageActivity's popup menu to actions: the records screen, identity
 * selection, statistics, or the info dialog.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class SectionMenuClickListener implements OnItemClickListener {

    final SectionMessageActivity activity;

    SectionMenuClickListener(SectionMessageActivity act) {

        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Position 0 builds its Intent here, while positions 1 and 2 go through the activity's
        // openActivity helper.
        switch (position) {
        case 0:
            Intent recentIntent = new Intent();
            recentIntent.setClass(activity, MessageRecordsActivity.class);
            activity.startActivity(recentIntent);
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
        // Dismissal sits outside the switch, so the popup closes after every item, including
        // positions above 3 that do nothing.
        activity.menuPopup.dismiss();
    }
}
