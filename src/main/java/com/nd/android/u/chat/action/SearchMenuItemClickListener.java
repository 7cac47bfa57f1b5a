/*
 * Handles taps in the search menu popup. Positions 0 to 3 open user search, friend search, the
 * clear-list dialog and system settings through the shared ChatMenuActions, and other positions do
 * nothing.
 */
package com.nd.android.u.chat.action;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.cloud.activity.SearchFriendActivity;
import com.nd.android.cloud.activity.SearchUserActivity;
import com.nd.android.cloud.activity.SystemConfigActivity;

class SearchMenuItemClickListener implements AdapterView.OnItemClickListener {

	final ChatMenuActions navigator;
	private final Context context;
	private final MenuPopup listener;

	SearchMenuItemClickListener(ChatMenuActions a1, Context context, MenuPopup c1) {
		navigator = a1;
		this.context = context;
		this.listener = c1;;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			navigator.startActivity(SearchUserActivity.class, context);
			break;
		case 1:
			navigator.startActivity(SearchFriendActivity.class, context);
			break;
		case 2:
			navigator.showClearListDialog(context);
			break;
		case 3:
			navigator.startActivity(SystemConfigActivity.class, context);
			break;
		default:
			break;
		}

		// Dismissal follows the action, so a given popup closes whichever position was tapped.
		if (listener != null) {
			listener.dismiss();
		}
	}

}
