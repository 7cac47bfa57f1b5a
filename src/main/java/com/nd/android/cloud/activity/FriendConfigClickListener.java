/*
 * Routes taps on the friend settings screen by view id. Several ids per row (layout, text, image)
 * share one action. Depending on the row, it opens the friend detail, chat or chat history screen,
 * shows the remark or delete dialog, or opens the group change screen with the friend's current
 * group.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.chat.ui.ChatHistoryActivity;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.CommentModifyDialog;
import com.nd.android.u.cloud.ui.dialog.DeleteFriendDialog;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

class FriendConfigClickListener implements View.OnClickListener{
	
	final FriendConfigActivity activity;

	/**
	 * The bundle is created once and reused by every change-group click, so its extras persist
	 * from earlier clicks.
	 */
	Bundle bundle;
	FriendConfigClickListener(FriendConfigActivity activity) {
		super();
		this.activity=activity;
		bundle = new Bundle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_header_img_face:
		case R.id.friend_config_layout_detail:
		case R.id.friend_config_img_detailinfo:
			activity.openActivity(FriendDetailActivity.class);
			break;
		case R.id.friend_config_layout_alertremark:
		case R.id.friend_config_tx_alertremark:
		case R.id.friend_config_img_alertremark:
			// The created dialog is kept on the activity before it is shown, and the activity's
			// handler is passed into it along with the friend id.
			activity.changeGroupDialog = new CommentModifyDialog(activity, activity.friendId, activity.handler).create();
			activity.changeGroupDialog.show();
			break;
		case R.id.friend_config_layout_open_conversation:
		case R.id.friend_config_img_conversation:
			activity.openActivity(ChatActivity.class);
			break;
		case R.id.friend_config_layout_chat_history:
		case R.id.friend_config_img_chathistory:
			activity.openActivity(ChatHistoryActivity.class);
			break;
		case R.id.friend_config_layout_change_group:
		case R.id.friend_config_img_changefriendgroup:
				// If the list cache is null the bundle is not filled, so the screen opens with
				// extras from an earlier click or with none.
				if(ChatSessionManager.getInstance().getListCache() != null) {
					int groupid = ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(activity.friendId);
					bundle.putInt("fgid", groupid);
					bundle.putLong("fid", activity.friendId);
				}
				activity.openActivityWithExtras(ChangeFriendGroupActivity.class, bundle);
			break;
		case R.id.friend_config_layout_delete_contact:
		case R.id.friend_config_img_deletecontact:
			// The dialog gets the friend's display name, so activity.friend must be set before
			// this row is tapped.
			activity.delContactDialog = new DeleteFriendDialog(activity, activity.friendId,
					StringUtil.toDisplayName(activity.friend.getUsername())).create();
			activity.delContactDialog.show();				
			break;
		}
	}

}
