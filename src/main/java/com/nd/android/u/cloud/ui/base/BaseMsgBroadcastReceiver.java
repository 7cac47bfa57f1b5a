package com.nd.android.u.cloud.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.u.cloud.update.text.ToastUtil;

/**
 * Dispatches broadcasts by their integer "cmd" extra to the owning activity group; unknown codes
 * are ignored.
 */
class BaseMsgBroadcastReceiver extends BroadcastReceiver {
    final BaseReceiveActivityGroup activity;
    private Bundle extras;

    BaseMsgBroadcastReceiver(BaseReceiveActivityGroup activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field so the handlers below see the extras of the most recent broadcast; the
        // value may be null when the intent carries no extras.
        extras = intent.getExtras();
        // A missing "cmd" extra reads as 0, which matches no case and does nothing.
        int cmdCode = intent.getIntExtra("cmd", 0);
        Log.v("BaseMsgBroadCastReceiver", "收到的广播命令:" + cmdCode);

        switch (cmdCode) {
            case 9:
                activity.onCommand9();
                break;
            // These four codes share one handler, so adding a code here changes nothing else.
            case 16:
            case 120:
            case 399:
            case 400:
                activity.refreshAndLoad();
                break;
            case 31:
                activity.onCommand31();
                break;
            case 33:
                activity.onCommand33();
                break;
            case 39:
                activity.onCommand39();
                break;
            case 51:
                activity.onCommand51();
                break;
            case 53:
                activity.onCommand53();
                break;
            case 119:
                activity.onCommand119();
                break;
            case 402:
                activity.onCommand402(extras);
                break;
            case 403:
                activity.onCommand403();
                break;
            case 404:
                activity.onCommand404();
                break;
            case 505:
                activity.onCommand505();
                break;
            case 2000:
                // Only shows a toast when the key is present; extras must be non-null for this
                // code.
                if (extras.containsKey("msgData")) {
                    ToastUtil.show(activity, extras.getString("msgData"));
                }
                break;
            case 3011:
                activity.onCommand3011();
                break;
            case 5502:
                activity.onCommand5502(extras);
                break;
            // No break here: code 85674 runs its own handler and then the 10003 handler as well.
            case 85674:
                activity.onCommand85674();
                // falls through to 10003
            case 10003:
                activity.onCommand10003();
                break;
            case 11009:
                activity.onCommand11009(extras);
                break;
            case 12000:
                activity.onCommand12000();
                break;
            case 30010:
                activity.onCommand30010();
                break;
            case 30011:
                activity.onCommand30011();
                break;
            case 36864:
                activity.onCommand36864();
                break;
            case 49156:
                activity.onCommand49156(extras);
                break;
            case 65060:
                activity.onCommand65060(extras);
                break;
            case 65063:
                activity.onCommand65063();
                break;
        }
    }

}
