/*
 * Handles DepartmentMessageActivity clicks: the department image opens SelectUnitActivity with
 * "jumpback" set to true and the message typed so far under "sendmsg", and the send button calls
 * sendMessage. Other ids do nothing.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.oap.R;

class DepartmentClickListener implements View.OnClickListener {
	final DepartmentMessageActivity activity;
	
	DepartmentClickListener(final DepartmentMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.selectdepart_img:
			Intent intent = new Intent();
			intent.putExtra("jumpback", true);
			intent.putExtra("sendmsg", activity.messageEdit.getText().toString());
			intent.setClass(activity, SelectUnitActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.sendSMSButton:
			activity.sendMessage();
			break;
		default:
			break;
		}
	}	
}
