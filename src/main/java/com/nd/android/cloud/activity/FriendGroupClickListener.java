/*
 * Handles the FriendGroupManagerActivity header and add buttons. The right header button flips the
 * activity's loading flag and hands it to the adapter as edit mode before redrawing. Either add
 * button opens a ConfirmCancelDialog titled for adding a friend group, with this listener as its
 * first argument.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.ui.dialog.InfoEditDialog;
import com.nd.android.u.oap.R;

class FriendGroupClickListener implements android.view.View.OnClickListener {
	final FriendGroupManagerActivity activity;
	
	FriendGroupClickListener(final FriendGroupManagerActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.header_btn_right:
			// loading doubles as the edit-mode toggle: each tap inverts it, so two taps restore
			// the starting mode.
			activity.loading = !activity.loading;
			activity.adapter.setEditMode(activity.loading);
			activity.adapter.notifyDataSetChanged();
			break;
		case R.id.friendgroup_manager_bt_add:
		case R.id.friend_group_addgroup:
			InfoEditDialog dialog = new ConfirmCancelDialog(this, activity, 0, 0, "添加好友分组", "");
			dialog.create();
			dialog.show();
			break;
		default:
			break;
		}
	}	
}
