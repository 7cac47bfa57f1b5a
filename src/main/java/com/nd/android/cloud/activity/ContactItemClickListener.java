/*
 * Maps taps on the contact menu rows, by position, to actions on ContactActivity. Positions 0, 1
 * and 3 open the search-user, search-friend and system-config screens, and position 2 forces a
 * refresh.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactActivity activity;

    ContactItemClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            case 0:
                activity.openActivity(SearchUserActivity.class);
                break;
            case 1:
                activity.openActivity(SearchFriendActivity.class);
                break;
            case 2:
                activity.forceRefresh();
                break;
            case 3:
                activity.openActivity(SystemConfigActivity.class);
                break;
            default:
                break;
        }

        // This runs for every position, including unmatched ones, so any tap closes the menu
        // dialog.
        activity.menuDialog.close();
    }
}
