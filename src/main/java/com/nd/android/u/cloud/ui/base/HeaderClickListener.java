/*
 * Routes clicks on the header's two buttons: the left one calls close(), the right one calls
 * onBindViews(), and clicks from any other view id are ignored.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;

import com.nd.android.u.oap.R;

class HeaderClickListener implements View.OnClickListener {
    final HeaderActivity activity;

    HeaderClickListener(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                activity.close();
                break;
            case R.id.header_btn_right:
                activity.onBindViews();
                break;
        }
    }
}
