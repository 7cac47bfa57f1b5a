/*
 * Maps a tap in the friend options menu to adding the friend, opening friend details, starting a
 * chat or viewing chat history, then dismisses the menu.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.chat.ui.ChatHistoryActivity;
import com.nd.android.cloud.activity.FriendDetailActivity;

class FriendMenuClickListener implements DialogInterface.OnClickListener {

	FriendMenuClickListener(FriendOptionsDialog dlg) {
		owner = dlg;
	}
	
    final FriendOptionsDialog owner;
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // 未显示“添加好友”项时，下标整体后移一位
        if(!owner.addedFriend) {
            // Example: without the add item, tapping the first row gives which 0, shifted to 1,
            // which opens FriendDetailActivity.
            ++which;
        }
		switch (which) {
		case 0:// 添加好友
			new AddFriendDialog(owner.context, owner.user).create().show();
			break;
		case 1:// 好友信息
			owner.openScreen(FriendDetailActivity.class);
			break;
		case 2://发消息
			owner.openScreen(ChatActivity.class);
			break;
		case 3://查看聊天记录
			owner.openScreen(ChatHistoryActivity.class);
			break;

		default:
			break;
		}
		
		dialog.dismiss();
	}

}
