/*
 * Routes clicks on the contact header by view id: the add-friend control opens an AddFriendDialog
 * for the activity's friend, the left header button closes the activity, and the right one calls
 * onPrepareHeader; other ids do nothing.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;

import com.nd.android.u.cloud.ui.dialog.AddFriendDialog;
import com.nd.android.u.oap.R;

class FriendContactClickListener implements View.OnClickListener {
	final FriendContactHeaderActivity activity;
	
	FriendContactClickListener(FriendContactHeaderActivity friendContactHeaderActivity) {
		activity=friendContactHeaderActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_header_img_addfriend:
			new AddFriendDialog(activity, activity.friend).create().show();
			break;
		case R.id.header_btn_left:	
			activity.close();
			break;
		case R.id.header_btn_right:
			activity.onPrepareHeader();
			break;
		}
	}
}
