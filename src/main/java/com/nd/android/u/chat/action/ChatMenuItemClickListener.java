/*
 * Handles a tap in a chat menu popup. The position, whether the target has a type, and whether its
 * fid sits in a contact group decide the result: an activity started through the shared
 * ChatMenuActions, an add-friend dialog, or closing the host activity. Afterwards the popup, when
 * one was given, is dismissed.
 */
package com.nd.android.u.chat.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.chat.ui.ChatHistoryActivity;
import com.nd.android.cloud.activity.FriendConfigActivity;
import com.nd.android.cloud.activity.GroupManagerActivity;
import com.nd.android.cloud.activity.SystemConfigActivity;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.AddFriendDialog;

class ChatMenuItemClickListener implements AdapterView.OnItemClickListener {

	final ChatMenuActions navigator;
	private final MessageTarget item;
	private final Context context;
	private final MenuPopup listener;

	ChatMenuItemClickListener(ChatMenuActions a1, MessageTarget e1, Context context, MenuPopup c1) {
		navigator = a1;
		item = e1;
		this.context = context;
		this.listener = c1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		boolean isFriendshipTaskFinished = false;

		// A fid of 0 skips the lookup and counts as not listed; otherwise any group type other
		// than -1 means the fid was found in the contact list cache.
		if (item.getFid() != 0) {
			isFriendshipTaskFinished = ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(item.getFid()) != -1;
		}

		// The branches that close the host cast context to Activity, so this listener needs an
		// Activity context.
		switch (position) {
		case 0:
			// A typed target goes to group management. An unlisted fid gets an add-friend dialog
			// for its cached user. A listed fid opens friend settings if its user is cached and
			// otherwise closes the host.
			if (item.hasType()) {
				navigator.startActivityWithExtras(GroupManagerActivity.class, true, context, item);
			} else {
				if (!isFriendshipTaskFinished) {
					OapUser user = UserManager.getInstance().getUser(item.getFid());

					AddFriendDialog dialog = new AddFriendDialog(context, user);
					dialog.create().show();
				} else {
					if (null != UserManager.getInstance().getUser(item.getFid())) {
						navigator.startActivityWithExtras(FriendConfigActivity.class, true, context, item);
					} else {
						((Activity) context).finish();
					}
				}
			}
			break;
		case 1:
			if (item.hasType()) {
				((Activity) context).finish();
			} else {
				if (!isFriendshipTaskFinished) {
					if (null != UserManager.getInstance().getUser(item.getFid())) {
						navigator.startActivityWithExtras(FriendConfigActivity.class, true, context, item);
					}
				} else {
					((Activity) context).finish();
				}
			}
			break;
		case 2:
			if (item.hasType()) {
				navigator.startActivityWithExtras(ChatHistoryActivity.class, true, context, item);
			} else {
				if (isFriendshipTaskFinished) {
					navigator.startActivityWithExtras(ChatHistoryActivity.class, true, context, item);
				} else {
					((Activity) context).finish();
				}
			}
			break;
		// Position 3 opens system settings for any target and passes false where the other
		// positions pass true.
		case 3:
			navigator.startActivityWithExtras(SystemConfigActivity.class, false, context, item);
			break;
		default:
			break;
		}

		// Without a popup, dismissal is simply skipped.
		if (listener != null) {
			listener.dismiss();
		}
	}
}
