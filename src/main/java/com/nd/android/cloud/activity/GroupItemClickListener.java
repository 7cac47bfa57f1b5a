/*
 * Handles taps on the group list's menu. The item position picks one of four actions: create a
 * group, search groups, fetch groups again, or toggle group-message reception on the current
 * conversation. The activity's menu is closed whatever position was tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.GroupCache;

class GroupItemClickListener implements AdapterView.OnItemClickListener {

	GroupItemClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside 0 to 3 match no case and only close the menu below.
		switch (position) {
		case 0: {
			activity.openActivity(CreateGroupActivity.class);
		}
			break;
		case 1: {
			activity.openActivity(SearchGroupActivity.class);
		}
			break;
		case 2: {
			activity.fetchGroups();
		}
			break;
		case 3: {
			// Receiving 1 is switched to 0; any other value goes to the else branch, which calls
			// setReceiveGroupMsg(1) on the conversation. With no conversation nothing is changed.
			if (ChatSessionManager.getInstance().getCurrentConversation() != null
					&& ChatSessionManager.getInstance()
							.getCurrentConversation().getReceiveGroupMsg() == 1) {
				ChatSessionManager.getInstance().getCurrentConversation()
						.setReceiveGroupMsg(0);
				ChatSessionManager.getInstance().getCurrentConversation()
						.save();
				// After the save, the group cache refreshes its notifications and the adapter
				// redraws, so the list shows the new setting.
				GroupCache.getInstance().refreshGroupNotifications();
				activity.adapter.refresh();
			} else if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
				ChatSessionManager.getInstance().getCurrentConversation()
						.setReceiveGroupMsg(1);
				ChatSessionManager.getInstance().getCurrentConversation()
						.save();
				GroupCache.getInstance().refreshGroupNotifications();
				activity.adapter.refresh();
			}
		}
			break;
		}
		// Runs for every position, including ones that matched no case.
		activity.menu.close();
	}
}
