/*
 * Finishes a reply-send task for MessageReplyDetailActivity. On success it logs and shows
 * replyBean's SMS body in msgContentView; in every case it dismisses the progress dialog if one
 * exists.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class DetailListener extends AbstractTaskListener {

     MessageReplyDetailActivity activity;

    DetailListener(MessageReplyDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        if (status == TaskStatus.OK) {
            Log.v("MessageReplyDetailActivity", "发送成功");
            activity.msgContentView.setText(activity.replyBean.getSmsBody());
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
