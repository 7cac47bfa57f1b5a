/*
 * Opens MessageReplyDetailActivity for one SmsInfo reply. It passes the reply under the extra key
 * smsreplybean and starts the activity from the owning adapter's context.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.nd.android.cloud.bean.SmsInfo;
import com.nd.android.cloud.activity.MessageReplyDetailActivity;

class ReplyClickListener implements android.view.View.OnClickListener{
	
	SmsInfo reply;
	final ReplyListAdapter owner;

	
	ReplyClickListener(ReplyListAdapter owner,SmsInfo re){
		this.owner = owner;
		reply = re;
		
	}
	public void onClick(View v) {
		Intent intent = new Intent();
 		intent.putExtra("smsreplybean", reply);
		intent.setClass(owner.context, MessageReplyDetailActivity.class);
		owner.context.startActivity(intent);
		
		
	}

}
