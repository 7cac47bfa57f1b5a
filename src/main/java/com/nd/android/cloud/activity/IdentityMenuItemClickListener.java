/*
 * Handles the identity screen's popup menu: refresh, help, account switch and an info dialog. The
 * switch flushes traffic stats or turns on auto-sync, depending on the connection. It then
 * restarts the message sender, clears chat state and the login session, opens the login screen and
 * finishes this one.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;
import com.nd.android.u.datadecoup.TrafficStats;

class IdentityMenuItemClickListener implements AdapterView.OnItemClickListener {
	IdentityMenuItemClickListener(final IdentityselectActivity activity) {
		this.activity = activity;
	}
	
	final IdentityselectActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// 刷新列表
			activity.startSearch();
			break;
		case 1:
			// The help intent is kept in pendingIntent, so a later account switch reuses that same
			// object and only changes its target class.
			activity.pendingIntent = new Intent();
			activity.pendingIntent.setClass(activity, HelpActivity.class);
			activity.startActivity(activity.pendingIntent);
			break;
		case 2:
			activity.waitingForClient = true;
			if (activity.pendingIntent == null) {
				activity.pendingIntent = new Intent();
			}
			// While disconnected, only auto-sync is turned on; while connected, stats are flushed
			// and the login intent gets the "clearmem" extra.
			if (!Session.getInstance().isConnected()) {
				ChatSessionManager.getInstance().setAutoSync(true);
			} else {
				TrafficStats.getInstance().flushTrafficStats();

				activity.pendingIntent.putExtra("clearmem", true);
			}
			// The chat manager is cleared between disconnect and connect.
			MessageSender.getInstance().disconnect();
			ChatManager.getInstance().clear();
			MessageSender.getInstance().connect();

			LoginManager.getInstance().clearCurrentSession();

			activity.pendingIntent.setClass(activity, LoginActivity.class);
			activity.startActivity(activity.pendingIntent);
			activity.finish();
			break;
		case 3:
			activity.showInfoDialog();
			break;
		}
		// Runs for every position, matched or not, so the popup always closes after a pick.
		activity.menuPopup.setFocusable(false);
		activity.menuPopup.dismiss();
	}
};
