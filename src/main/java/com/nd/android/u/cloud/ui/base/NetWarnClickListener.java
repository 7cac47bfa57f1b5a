/*
 * Any click, whatever the view, starts NetUnReachActivity from the network-warning activity
 * through an explicit intent with no extras.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.Intent;
import android.view.View;

import com.nd.android.cloud.activity.NetUnReachActivity;

class NetWarnClickListener implements View.OnClickListener {
    final NetWarnActivity activity;

    NetWarnClickListener(NetWarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent netset = new Intent();
        netset.setClass(activity, NetUnReachActivity.class);
        activity.startActivity(netset);

    }
}
