/*
 * Handles taps on a friend's detail rows. The comment row opens a CommentModifyDialog for that
 * friend and hands it the activity's uiHandler. The email row passes the shown address to
 * sendEmail.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.ui.dialog.CommentModifyDialog;
import com.nd.android.u.oap.R;

class FriendDetailClickListener implements View.OnClickListener{
	final FriendDetailActivity activity;

	FriendDetailClickListener(FriendDetailActivity friendDetailActivity) {
		activity = friendDetailActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.friend_contact_layout_comment:
				activity.alertDialog2 = new CommentModifyDialog(activity, activity.friendId, activity.uiHandler).create();
				activity.alertDialog2.show();
				break;
			case R.id.friend_contact_layout_email:
				// An empty email field makes the tap do nothing.
				if (!"".equals(activity.emailText.getText().toString())) {
					activity.sendEmail(activity.emailText.getText().toString());
				}
				break;
			default:
				break;
		}
	}
}
