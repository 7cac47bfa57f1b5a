/*
 * Click handler that finishes the NdOpenUrl activity it holds; that activity attaches it to its
 * back control.
 */
package com.nd.rj.common.login.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final NdOpenUrl activity;

    BackClickListener(NdOpenUrl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
