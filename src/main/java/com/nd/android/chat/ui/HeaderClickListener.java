/*
 * Click handler for the header's two buttons: the left one closes the activity and the right one
 * calls setupExtras. Clicks on other views are ignored.
 */
package com.nd.android.chat.ui;

import android.view.View;

import com.nd.android.u.oap.R;

class HeaderClickListener implements View.OnClickListener {
    final HeaderActivity activity;

    HeaderClickListener(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 关闭返回
        if (v.getId() == R.id.header_btn_left) {
            activity.closeActivity();
        } else if (v.getId() == R.id.header_btn_right) {
            activity.setupExtras();
        }
    }
}
