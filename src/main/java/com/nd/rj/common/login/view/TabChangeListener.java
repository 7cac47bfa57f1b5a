/*
 * Resets NdRegistMobile when the tab with id "1" of NdCommonRegist is selected. Other tab ids, or
 * a current activity of another type, are ignored.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener{
    final NdCommonRegist owner;

    TabChangeListener(final NdCommonRegist owner){
        this.owner = owner;
    }
    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("1")) {
            Activity touchedActivity = owner.getCurrentActivity();
            if (touchedActivity instanceof NdRegistMobile) {
                NdRegistMobile rmobile = ((NdRegistMobile) touchedActivity);
                rmobile.reset();
            }
        }
    }
}
