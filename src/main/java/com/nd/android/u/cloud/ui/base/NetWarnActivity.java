/*
 * Shows or hides a network warning bar, the nwview layout, on a main header screen. onCleanup
 * shows the bar and onStartUp hides it, while onStart decides from the session connection and
 * network availability. Clicks on the bar go to NetWarnClickListener.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.u.cloud.ui.module.MainHeaderActivity;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;

public class NetWarnActivity extends MainHeaderActivity
{
    protected LinearLayout warnLayout;

    @Override
    public void onCleanup() {
        warnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartUp() {
        warnLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        this.warnLayout = (LinearLayout)this.findViewById(R.id.nwview);
    }

    private View.OnClickListener warnClickListener = new NetWarnClickListener(this);



    @Override
    protected void bindListeners()
    {
        // warnLayout must already be set by initViews before this runs.
        warnLayout.setOnClickListener(warnClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bar stays hidden if the session is connected or, failing that, the network is
        // available; it is shown only when both checks fail.
        if (Session.getInstance().isConnected()) {
            warnLayout.setVisibility(View.GONE);
        } else {
            if(CommonUtil.isNetworkAvailable()){
                warnLayout.setVisibility(View.GONE);
            } else {
                warnLayout.setVisibility(View.VISIBLE);
            }

        }
    }

}
