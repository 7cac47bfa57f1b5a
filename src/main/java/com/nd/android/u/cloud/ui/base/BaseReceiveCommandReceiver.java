package com.nd.android.u.cloud.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.cloud.update.text.ToastUtil;

/**
 * Dispatches broadcast commands to the activity by their "cmd" extra, each code to one named hook
 * of BaseReceiveActivity. From the IM service: 9 login handshake timed out, 505 reconnect failed,
 * 403 ticket login failed (drop-line relogin), 506 gone offline (after a logout: the identity login
 * may go on), 119 offline messages fetched, 33 kicked off; from the data layer: 402 login error
 * (erorcode), 5502 login result (resultcode), 31/631/630 sync queue results, 11009 group changed
 * (gid), 65063 member removed.
 */
class BaseReceiveCommandReceiver extends BroadcastReceiver {
	final BaseReceiveActivity activity;
	BaseReceiveCommandReceiver(BaseReceiveActivity baseReceiveActivity) {
		activity=baseReceiveActivity;
	}

	/**
	 * Kept in a field and overwritten on each broadcast; commands 402, 5502, 11009, 49156 and
	 * 65060 receive it.
	 */
	private Bundle extras;

	@Override
	public void onReceive(Context context, Intent intent) {
		extras = intent.getExtras();
		// A missing "cmd" reads as 0, which matches no case and is ignored.
		switch (intent.getIntExtra("cmd", 0)) {
		case 9:
			activity.onRefreshRequested();
			break;
		// Several command codes share one handler.
		case 16:
		case 120:
		case 399:
		case 400:
			activity.refreshAndLoad();
			break;
		case 31:
			activity.onResumeState();
			break;
		case 33:
			activity.handleLoginExpired();
			break;
		case 39:
			activity.notifyListeners();
			break;
		case 51:
			activity.reload();
			break;
		case 53:
			activity.refreshAndLoadForce();
			break;
		case 119:
			activity.loadOnly();
			break;
		case 402:
			activity.onFinishedResult(extras);
			break;
		case 403:
			activity.onSettingsChanged();
			break;
		case 404:
			activity.onCleanup();
			break;
		case 405:
			activity.onStartUp();
			break;
		case 505:
			activity.onUserChanged();
			break;
		case 506:
			activity.onSyncComplete();
			break;
		case 507:
			activity.onDestroyed();
			break;
		case 630:
			activity.onPageShown();
			break;
		case 631:
			activity.onBackground();
			break;
		case 635:
			activity.onForeground();
			break;
		case 2000:
			// extras is assumed non-null for this command; only the toast is shown, no activity
			// method.
			if (extras.containsKey("msgData"))
				ToastUtil.showToast(activity, extras.getString("msgData"));
			break;
		case 3011:
			activity.onPrepare();
			break;
		case 5502:
			activity.onSaved(extras);
			break;
		// The fall-through is intentional: both handlers run for this code.
		case 85674:
			activity.onHidden();
			// no break: also handled as command 10003
		case 10003:
			activity.refreshAndLoadAgain();
			break;
		case 11009:
			activity.onRequestHandled(extras);
			break;
		case 11011:
			activity.onEnd();
			break;
		case 12000:
			activity.loadAfterStart();
			break;
		case 30010:
			activity.refreshLoadAndNotify();
			break;
		case 30011:
			activity.onDataLoaded();
			break;
		case 36864:
			activity.onConnectionChanged();
			break;
		case 49156:
			activity.onRetry(extras);
			break;
		case 65060:
			activity.onJoinGroupResult(extras);
			break;
		case 65063:
			activity.onDataReady();
			break;
		}
		
	}
	
}
