/*
 * Routes taps on the message detail screen: refresh asks for a new send report, and the two list
 * buttons open the per-recipient send list or the reply list, each passed the message's counts and
 * its remote URL as "smsid".
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;

/**
 * Handles refresh and opening the per-recipient send list and the reply list.
 */
class MessageDetailClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;
	
	MessageDetailClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.identity_bt_refresh:   //刷新
        	// Refresh requests the report with true; the send-list fallback below uses false.
        	activity.sendReport(true);
        	break;
        case R.id.send_list:
            int status = activity.messageInfo.getStatus();
            Log.v("MessageDetailActivity", "短信的状态: " + status); 
            
            int success = activity.messageInfo.getSuccess();
		    int failed = activity.messageInfo.getFailed();
		    int total = activity.messageInfo.getTotal();
		    
            // The send list opens only when status is 2 and every recipient is accounted for:
            // total 10 with success 7 and failed 3 passes, while failed 2 does not, so the user
            // gets a toast and a report request with false instead of the list.
            if (status == 2 && total == (success + failed)) {
            	Intent intent = new Intent();
    			intent.putExtra("total",activity.messageInfo.getTotal());
    			intent.putExtra("success", activity.messageInfo.getSuccess());
    			intent.putExtra("fail",activity.messageInfo.getFailed());
    			intent.putExtra("smsid",activity.messageInfo.getRemoteUrl());
    			intent.setClass(activity, MessageSendListActivity.class);
    			activity.startActivity(intent);
            } else {
            	ToastUtil.show(activity, "短信正在发送中，请稍侯查看列表");
            	activity.sendReport(false);
            }
			break;
        case R.id.reply_list:
            // 查看回复列表
            Intent replyIntent = new Intent();
            replyIntent.putExtra("total", activity.messageInfo.getTotal());
            replyIntent.putExtra("success", activity.messageInfo.getSuccess());
            replyIntent.putExtra("fail", activity.messageInfo.getFailed());
            replyIntent.putExtra("smsid", activity.messageInfo.getRemoteUrl());
            replyIntent.setClass(activity, MessageReplyListActivity.class);
            activity.startActivity(replyIntent);
            break;
        }
	}
}
