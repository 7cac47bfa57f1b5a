/*
 * Dispatches taps on the system settings screen by view id. Most rows start their screen with a
 * fresh Intent and two go through openActivity. login_out shows a dialog and the update row runs a
 * version check. The logoff row tears down the chat connection and the session before opening
 * LoginActivity.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.chat.ui.SystemMsgListActivity;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.NewVersionChecker;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;
import com.nd.android.u.datadecoup.TrafficStats;

class SystemConfigClickListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	SystemConfigClickListener(SystemConfigActivity systemConfigActivity) {
		activity = systemConfigActivity;
	}

	public void onClick(View v) {
		// intent is null at the start of each click and is built only in the cases that launch a
		// screen.
		Intent intent = null;

		switch (v.getId()) {
		case R.id.login_out:
			// login_out only shows the info dialog; the logoff row below is the one that ends the
			// session.
			activity.showInfoDialog();
			break;
		case R.id.logoff_layout:
						
			if (intent == null) {
				intent = new Intent();
			}
			
			
			// When connected, traffic stats are flushed and the login screen is told via
			// "clearmem". Auto sync is switched on either way, so the lose-line relogin that the
			// IMS exit below wakes logs no one in again until the next login.
			if (Session.getInstance().isConnected()) {
				TrafficStats.getInstance().flushTrafficStats();
				intent.putExtra("clearmem", true);
			}
			ChatSessionManager.getInstance().setAutoSync(true);
			
			// The sender is disconnected before ChatManager is cleared and reconnected afterward,
			// so the clearing happens between the two.
			MessageSender.getInstance().disconnect();
			ChatManager.getInstance().clear();
			MessageSender.getInstance().connect();
						
			// The current session is cleared before LoginActivity starts. The intent carries
			// "clearmem" only when the session was connected.
			LoginManager.getInstance().clearCurrentSession();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.helpupdate_layout:
			// The checker is given the activity's handler and the check_version string resource.
			new NewVersionChecker(activity, activity.handler, R.string.check_version).check();
			break;
		case R.id.aboutsoftware_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, HelpUpdateActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.suggestsubitopinion_layout:
			// This row and the system message row go through the activity's openActivity helper
			// instead of a local Intent.
			activity.openActivity(SuggestSubitopinionActivity.class);
			break;
		case R.id.unit_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, OrgDetailActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.commonsettings_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, CommonSettingActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.trafficstatistics_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, StatisticalActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.systemmessage_layout:
			activity.openActivity(SystemMsgListActivity.class);
			break;
		case R.id.friend_group_manager_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, FriendGroupManagerActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.signature_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, SignatureActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.myDetail_layout:
		    if (intent == null) {
			    intent = new Intent();
		    }
		    intent.setClass(activity, MyDetailActivity.class);
		    activity.startActivity(intent);
		    break;
		case R.id.switchidentitie_layout:
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(activity, IdentityselectActivity.class);
			activity.startActivity(intent);
			break;

		// Taps on any other view do nothing.
		default:
			break;
		}
	}
}
