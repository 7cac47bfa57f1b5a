/*
 * Handles the personal message screen's buttons: picking a class opens the member selector with
 * the draft text, send hands off to sendMessage, and the records buttons open the message records
 * list.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.oap.R;

class PersonalMessageClickListener implements View.OnClickListener {

	final PersonalMessageActivity activity;
	
	PersonalMessageClickListener(PersonalMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

        switch (v.getId()) {
        case R.id.class_layout:
        case R.id.selectclass_img:
            Intent intent = new Intent();
            intent.setClass(activity, SelectMemberActivity.class);
            intent.putExtra("sendmsg", activity.messageEdit.getText().toString());
            // The draft travels in "sendmsg" with "jumpback" true, and this screen finishes after
            // starting the selector, as it does for the records list below.
            intent.putExtra("jumpback", true);
            activity.startActivity(intent);
            activity.finish();
            break;
        case R.id.sendSMSButton:
            activity.sendMessage();
            break;
        case R.id.message_bt_layout: //短信记录
        case R.id.identity_bt_refresh2:
            Intent intent1 = new Intent();
            intent1.setClass(activity, MessageRecordsActivity.class);
            activity.startActivity(intent1);
            activity.finish();
            break;
        }
	}
}
