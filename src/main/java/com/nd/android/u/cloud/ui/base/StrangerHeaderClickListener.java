/*
 * Click handler for the stranger detail header that reads the clicked view's id and takes no
 * further action.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;

class StrangerHeaderClickListener implements View.OnClickListener {
    final StrangerDetailHeaderActivity activity;

    StrangerHeaderClickListener(StrangerDetailHeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
