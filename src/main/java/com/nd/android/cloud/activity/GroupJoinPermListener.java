/*
 * Handles a choice in the join permission dialog. When the session is offline, it shows a failure
 * toast and asks the message sender to get ready. When online, it maps the chosen item to a
 * permission, sends it to the group manager and the request service, and refreshes the screen.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.session.Session;

class GroupJoinPermListener implements DialogInterface.OnClickListener{

	final GroupManagerActivity activity;
	
	GroupJoinPermListener(GroupManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// In this offline branch the dialog is not cancelled, so it stays open.
		if (!Session.getInstance().isConnected() ){
			ToastUtil.show(activity, "\u4fee\u6539\u5931\u8d25");
			MessageSender.getInstance().ensureReady();
		}else {
			// This repeats the outer check; the dialog is still cancelled below even if this check
			// fails.
			if (Session.getInstance().isConnected()) {
				// the first two dialog items are swapped relative to the stored values
				switch (item) {
				case 0:
					activity.group.setJoinPerm(1);
					break;
				case 1:
					activity.group.setJoinPerm(0);
					break;
				case 2:
					activity.group.setJoinPerm(2);
					break;
				// An item above 2 keeps the current permission, and that value is still sent on
				// below.
				default:
					break;
				}
				GroupManager.getInstance().updateJoinPerm(activity.group.getGroupId(),
						activity.group.getJoinPerm());
				CloudServiceLocator.getInstance().getRequestService().updateGroup(activity.group);
				activity.refreshData2();
				ToastUtil.show(activity, "\u4fee\u6539\u6210\u529f!");
				}
				dialog.cancel();
			}
	}

}
