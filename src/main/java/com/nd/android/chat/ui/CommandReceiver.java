/*
 * Broadcast receiver that maps the integer "cmd" extra of each intent to a callback on the base
 * receive activity. Several commands share one handler, and some pass the intent's extras bundle
 * along. Command 2000 shows a toast itself, using its msgData extra. Unknown commands, and intents
 * with no cmd (read as 0), are ignored.
 */
package com.nd.android.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.util.ToastUtil;

class CommandReceiver extends BroadcastReceiver {
    /**
     * Holds the extras of the latest intent and is replaced on every receive.
     */
    private Bundle bundle;
    final BaseReceiveActivity activity;

    CommandReceiver(BaseReceiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras can return null; command 2000 reads the bundle directly, so that command needs
        // extras present.
        bundle = intent.getExtras();
        // 命令
        int cmd = intent.getIntExtra("cmd", 0);
        switch (cmd) {
        case 9:
            activity.onUserUpdated();
            break;
        // Commands 16, 120, 399 and 400 all report a contact change.
        case 16:
        case 120:
        case 399:
        case 400:
            activity.onContactChanged();
            break;
        case 31:
            activity.onHookR();
            break;
        case 33:
            activity.onSetup();
            break;
        case 39:
            activity.onInitData();
            break;
        case 51:
            activity.onTitleChanged();
            break;
        case 53:
            activity.onStateChanged();
            break;
        case 119:
            activity.onDraftChanged();
            break;
        case 402:
            activity.onResumeData(bundle);
            break;
        case 403:
            activity.onListChanged();
            break;
        case 404:
            activity.onGroupChanged();
            break;
        case 405:
            activity.onFriendChanged();
            break;
        case 505:
            activity.onSessionUpdated();
            break;
        case 506:
            activity.onHookY();
            break;
        case 507:
            activity.onHookX();
            break;
        case 630:
            activity.onHookZ();
            break;
        case 635:
            activity.onHookW();
            break;
        case 2000:
        {
        	// The toast is shown only when the msgData key exists.
        	if (bundle.containsKey("msgData")) {
        		String msg = bundle.getString("msgData");
        		ToastUtil.show(activity, msg);
        	}
        }
        break;
        case 3011:
            activity.onCleanup();
            break;
        case 5502:
            activity.onRefresh(bundle);
            break;
        // This case has no break, so command 85674 calls onMessageAdded and then also
        // onNewMessage.
        case 85674:
			activity.onMessageAdded();
        case 10003:
            activity.onNewMessage();
            break;
        case 11009:
            activity.onReceived(bundle);
            break;
	    case 12000:
	        activity.onContentRefreshed();
	        break;
        case 30010:
        {
        	activity.refreshAll();
        }
        break;
        case 30011:
            activity.onMessageRemoved();
            break;
        case 36864:
            activity.onStatusNotified();
            break;
        case 49156: 
        	activity.onExtras(bundle);
        	break;
        case 65060:
            activity.handleJoinResult(bundle);
            break;
        case 65063:
            activity.onDataReloaded();
            break;
        default:
            break;
        }
    }
}
