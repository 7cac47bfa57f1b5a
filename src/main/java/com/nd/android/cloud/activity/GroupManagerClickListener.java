/*
 * Central click handler for the group manager screen. Each click first builds a bundle that
 * identifies the group according to its type. It then dispatches on the view id: it opens the
 * chat, history, member, transfer, notice or introduction screens with that bundle, shows the exit
 * menu or the join permission dialog, or toggles whether group messages are received.
 */
package com.nd.android.cloud.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.chat.ui.ChatHistoryActivity;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;

class GroupManagerClickListener implements View.OnClickListener{

	final GroupManagerActivity activity;
	
	GroupManagerClickListener(GroupManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Type 0 puts gid, type 1 puts deptid, and type 2 puts classid and classType; any other
		// type leaves the bundle empty. activity.group is read here on every click, so it must be
		// set before any click arrives.
		Bundle bundle = new Bundle();
		switch (activity.group.getType()) {
		case 0:
			bundle.putLong("gid", activity.groupId);
			break;
		case 1:
			bundle.putInt("deptid", activity.deptId);
			break;
		case 2:
			bundle.putInt("classid", activity.classId);
			bundle.putInt("classType", activity.classType);
			break;
		}
		switch (v.getId()) {
		case R.id.group_btn_exit_group:
		case R.id.group_layout_exit:
			activity.showGroupMenu();
			break;
		case R.id.group_checkbox_receivemsg:
			activity.toggleReceiveMsg();
			break;
		case R.id.group_layout_open_conversation:
			activity.openActivityWithExtras(ChatActivity.class, bundle);
			break;
		case R.id.group_layout_chat_history:
			activity.openActivityWithExtras(ChatHistoryActivity.class, bundle);
			break;
		case R.id.group_layout_member:
			activity.openActivityWithExtras(GroupMemberActivity.class, bundle);
			break;
		case R.id.group_layout_transfer:
			activity.openActivityWithExtras(TransferGroupActivity.class, bundle);
			break;
		case R.id.group_layout_notices:
			// Notices and introduction open only when the current conversation id is a manager of
			// the group; for anyone else the tap does nothing.
			if (activity.group != null &&
					activity.group.isManager(ChatSessionManager.getInstance().getConversationId().longValue()))
				activity.openActivityWithExtras(GroupNoticesActivity.class, bundle);
			break;
		case R.id.group_layout_introduction:
			if (activity.group != null &&
					activity.group.isManager(ChatSessionManager.getInstance().getConversationId().longValue()))
				activity.openActivityWithExtras(GroupIntroductionActivity.class, bundle);
			break;
		case R.id.group_layout_joinperm:
			activity.showJoinPermDialog();
			break;
		case R.id.group_layout_receivemsg :
			// The receive flag is kept in the default shared preferences under the group's unique
			// key, with true meaning messages are received.
			final SharedPreferences.Editor editor = PreferenceManager
			.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			// A checked box means messages were being received, so this branch turns receiving
			// off; the group's message is removed only when online and the unread count is exactly
			// 1.
			if (activity.receiveMsgCheckBox.isChecked()) {
				editor.putBoolean(activity.group.getUniqueKey(), false);
				if(Session.getInstance().isConnected()){
					if (ChatSessionManager.getInstance().getUnreadCount() == 1){
						GroupManager.getInstance().removeMessage(activity.group.getCacheKey(),
								activity.group.getGroupTypeCode());
					}
				}
				activity.faceImage.setImageResource(R.drawable.group_maskmsg_big);
				activity.receiveMsgCheckBox.setChecked(false);
			}else {
				// Turning receiving on also sets the current conversation, if any, to receive
				// group messages and saves it, and marks the group read when online.
				editor.putBoolean(activity.group.getUniqueKey(), true);
				if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
					ChatSessionManager.getInstance().getCurrentConversation().setReceiveGroupMsg(1);
					ChatSessionManager.getInstance().getCurrentConversation().save();
				}
				if (Session.getInstance().isConnected()){
					GroupManager.getInstance().markRead(activity.group.getCacheKey(),
							activity.group.getGroupTypeCode());
				}
				activity.receiveMsgCheckBox.setChecked(true);
				activity.faceImage.setImageResource(R.drawable.group_face);
			}
			// commit writes the preference synchronously, after the checkbox and the face image
			// have been updated.
			editor.commit();
			break;
		}
	}

}
