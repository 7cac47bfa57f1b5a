/*
 * Shows a no-network screen whose header is titled with the net_warn_no_network string. Unlike the
 * other screens here, init returns false when the base init fails.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

public class NetUnReachActivity extends HeaderActivity {

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.netunreach);
            super.initViews();
            setHeaderTitle(getString(R.string.net_warn_no_network));
            super.bindListeners();
            return true;
        }
        return false;
    }
}
