package com.nd.android.u.cloud.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.cloud.update.text.ToastUtil;

/**
 * Dispatches broadcast commands to the activity by their "cmd" extra.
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
			activity.onCommand9();
			break;
		// Several command codes share one handler.
		case 16:
		case 120:
		case 399:
		case 400:
			activity.onCommand16();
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
		case 405:
			activity.onCommand405();
			break;
		case 505:
			activity.onCommand505();
			break;
		case 506:
			activity.onCommand506();
			break;
		case 507:
			activity.onCommand507();
			break;
		case 630:
			activity.onCommand630();
			break;
		case 631:
			activity.onCommand631();
			break;
		case 635:
			activity.onCommand635();
			break;
		case 2000:
			// extras is assumed non-null for this command; only the toast is shown, no activity
			// method.
			if (extras.containsKey("msgData"))
				ToastUtil.showToast(activity, extras.getString("msgData"));
			break;
		case 3011:
			activity.onCommand3011();
			break;
		case 5502:
			activity.onCommand5502(extras);
			break;
		// The fall-through is intentional: both handlers run for this code.
		case 85674:
			activity.onCommand85674();
			// no break: also handled as command 10003
		case 10003:
			activity.onCommand10003();
			break;
		case 11009:
			activity.onCommand11009(extras);
			break;
		case 11011:
			activity.onCommand11011();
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
