/*
 * Saves a friend's remark on confirm, but only when it differs from the current note and is at
 * most 40 characters long.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.cloud.update.text.ToastUtil;

class RemarkDialogConfirmListener implements DialogInterface.OnClickListener {

	RemarkDialogConfirmListener(CommentModifyDialog dlg) {
		owner = dlg;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!owner.friend.getNote().equals(owner.commentEdit.getText().toString())) {
            // Example: a 41-character remark shows the toast and sends nothing.
            if(owner.commentEdit.getText().toString().length() > 40) {
            	ToastUtil.show(owner.context, "备注不能大于40个字符！");
            } else {
                owner.sendRequest();
                dialog.dismiss();
            }
        }
		
	}

    final CommentModifyDialog owner;
}
