/*
 * Routes clicks on ClassMessageActivity views by view id: the message button and refresh view open
 * MessageRecordsActivity, the class area and its image open SelectClassActivity, and the send
 * button calls sendMessage. Other ids are ignored.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.oap.R;

class ClassMessageClickListener implements View.OnClickListener {
	final ClassMessageActivity activity;
	
	ClassMessageClickListener(final ClassMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.message_bt_layout:
		case R.id.identity_bt_refresh2:
			Intent resendIntent = new Intent();
			resendIntent.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(resendIntent);
			break;		
		case R.id.class_layout:
		case R.id.selectclass_img:
			Intent intent = new Intent();
			// The current class selection travels to SelectClassActivity as the "classlist" extra.
			intent.putExtra("classlist", activity.selectedClasses);
			intent.setClass(activity, SelectClassActivity.class);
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
