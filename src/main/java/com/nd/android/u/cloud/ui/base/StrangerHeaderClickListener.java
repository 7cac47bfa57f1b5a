package com.nd.android.u.cloud.ui.base;


import android.view.View;

import com.nd.android.u.cloud.ui.dialog.AddFriendDialog;
import com.nd.android.u.oap.R;

/**
 * The add-friend button opens the add-friend dialog for the user the page shows now.
 */
class StrangerHeaderClickListener implements View.OnClickListener {
    final StrangerDetailHeaderActivity activity;

    StrangerHeaderClickListener(StrangerDetailHeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_header_img_addfriend) {
            activity.dialog = new AddFriendDialog(activity, activity.user).create();
            activity.dialog.show();
        }
    }
}
