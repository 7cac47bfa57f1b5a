/*
 * Receives broadcasts for an activity group and turns each integer command into a call on that
 * group. onReceive stores the intent's extras in a field before the switch, so the Bundle-taking
 * hooks and the toast case read the extras of the broadcast being handled. The next broadcast
 * overwrites that field. The receiver keeps no other state, and the order of calls follows the
 * order in which broadcasts arrive.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.u.cloud.update.text.ToastUtil;

/**
 * Dispatches broadcasts by their integer "cmd" extra to the owning activity group, each code to one
 * named hook of BaseReceiveActivityGroup (31 goes to onInitView, which MainActivity forwards to its
 * tabs); unknown codes are ignored.
 */
class BaseMsgBroadcastReceiver extends BroadcastReceiver {
    final BaseReceiveActivityGroup activity;
    private Bundle extras;

    BaseMsgBroadcastReceiver(BaseReceiveActivityGroup activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        extras = intent.getExtras();
        // A missing cmd extra reads as 0, which matches no case, so such a broadcast is logged and
        // then ignored.
        int cmdCode = intent.getIntExtra("cmd", 0);
        Log.v("BaseMsgBroadCastReceiver", "收到的广播命令:" + cmdCode);

        switch (cmdCode) {
            case 9:
                activity.reloadView();
                break;
            // Four codes share one hook; for example, 399 and 120 both end in refreshAndLoad.
            case 16:
            case 120:
            case 399:
            case 400:
                activity.refreshAndLoad();
                break;
            case 31:
                activity.onInitView();
                break;
            case 33:
                activity.handleLoginExpired();
                break;
            case 39:
                activity.onPreLoad();
                break;
            case 51:
                activity.refreshOnly();
                break;
            case 53:
                activity.reloadAll();
                break;
            case 119:
                activity.onAccountChanged();
                break;
            case 402:
                // Codes 402, 5502, 11009, 49156 and 65060 pass the stored extras Bundle along
                // unchanged; the other hooks take no arguments.
                activity.onRestore(extras);
                break;
            case 403:
                activity.loadOnly();
                break;
            case 404:
                activity.onHidden();
                break;
            case 505:
                activity.onNetworkChanged();
                break;
            case 2000:
                // Code 2000 calls no hook on the group: it toasts the msgData string only when
                // that key is present, and otherwise does nothing.
                if (extras.containsKey("msgData")) {
                    ToastUtil.show(activity, extras.getString("msgData"));
                }
                break;
            case 3011:
                activity.onPageShown();
                break;
            case 5502:
                activity.onSavedGroup(extras);
                break;
            // 85674 has no break, so it runs onBackground and then reloadAndLoad, the same call
            // that 10003 makes on its own.
            case 85674:
                activity.onBackground();
                // falls through to 10003
            case 10003:
                activity.reloadAndLoad();
                break;
            case 11009:
                activity.initData(extras);
                break;
            case 12000:
                activity.loadAgain();
                break;
            case 30010:
                activity.onDataLoaded();
                break;
            case 30011:
                activity.onVisibleLoad();
                break;
            case 36864:
                activity.onSyncComplete();
                break;
            case 49156:
                activity.onRetryGroup(extras);
                break;
            case 65060:
                activity.onJoinGroupResultGroup(extras);
                break;
            case 65063:
                activity.onLoadFinished();
                break;
        }
    }

}
