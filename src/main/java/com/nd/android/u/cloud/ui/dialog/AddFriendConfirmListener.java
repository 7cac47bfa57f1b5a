/*
 * Handles the add-friend dialog's confirm button. Adding yourself or an existing friend is
 * rejected with a toast; any other user gets a request, and every branch then dismisses the
 * dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class AddFriendConfirmListener implements DialogInterface.OnClickListener {

	AddFriendConfirmListener(AddFriendDialog dlg) {
		owner = dlg;
	}
	
    final AddFriendDialog owner;
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // The text is stored before the checks so the request task and the task listener later
        // read the same verification text.
        owner.extraText = owner.checkEdit.getText().toString();
		if( owner.user.getUid() == ChatSessionManager.getInstance().getConversationId().longValue()){ // 本地检测要添加的用户是否是自己
			ToastUtil.show(owner.context, "不能添加自已为好友");
			dialog.dismiss();
		} else if ((ChatSessionManager.getInstance().getListCache() != null) &&
				// 如果已是好友，就提示用户
				(ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(owner.user.getUid()) != -1)) { // 添加本地判断好友
			ToastUtil.show(owner.context, "\"" + owner.user.getUsername() + "\"已经是你的好友!");
			dialog.dismiss();
		} else {
			owner.sendRequest();
			dialog.dismiss();
		}
	}

}
