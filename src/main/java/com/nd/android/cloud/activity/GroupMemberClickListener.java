/*
 * Handles the group member screen's buttons: the right header button toggles removal mode, and the
 * add buttons open recipient selection for the group, but only while the session is connected.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.session.Session;
import com.nd.android.u.oap.R;

class GroupMemberClickListener implements View.OnClickListener {

	final GroupMemberActivity activity;
	
	GroupMemberClickListener(GroupMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_btn_right:
			// Flipping removing and passing it to the adapter switches member rows in or out of
			// selectable mode; notifyDataSetChanged redraws them.
			activity.removing = !activity.removing;
			activity.memberAdapter.setSelectable(activity.removing);
			activity.memberAdapter.notifyDataSetChanged();
			break;
		case R.id.group_member_addfriend:
		case R.id.group_member_add_layout:
			if(!Session.getInstance().isConnected()){
				ToastUtil.show(activity, "失败");
				MessageSender.getInstance().ensureReady();
				break;
			}
			
			Intent intent = new Intent();
			intent.putExtra("group", activity.group);
			intent.setClass(activity, SelectRecipientActivity.class);	
			activity.startActivity(intent);					
			break;
		}
	}
}
