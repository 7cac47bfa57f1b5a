/*
 * Tracks SectionMessageActivity's send-message task. It shows a wait message at the start and, at
 * the end, stores a record of the attempt through the task service whatever the outcome. On
 * success it also shows a toast, opens MessageRecordsActivity and closes the sender; on failure it
 * picks a toast based on a code that the task carries in its name. Every recorded value is read
 * from the activity when the task finishes, so those fields must still hold the sent message at
 * that point.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Calendar;

class SendMessageCallback2 extends AbstractTaskListener {

    final SectionMessageActivity activity;

    SendMessageCallback2(SectionMessageActivity act) {

        activity = act;
    }

    @Override
    public void onTaskStart(BaseTask task) {

        activity.showProgress("正在发送，请稍候...");
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {

        String receiverName = activity.classNames.toString();
        // Strings of three characters or fewer, including an empty buffer, are kept whole. Longer
        // strings lose their first three characters, so a seven-character buffer yields its last
        // four.
        if (receiverName != null && receiverName.length() > 3) {
            receiverName = receiverName.substring(3);
        }
        if (status == TaskStatus.OK) {

            // The record reuses BatchTask fields: size holds maxSelectCount, retryCount holds
            // recipientCount, taskName the receiver ids, fileName the receiver names, filePath the
            // message text, taskId the conversation id and remoteUrl the section name.
            BatchTask batchTask = new BatchTask();
            batchTask.setDate(Calendar.getInstance().getTime());
            batchTask.setSize(activity.maxSelectCount);
            // Offset 100 marks a successful send. The failure branch stores -1 in the same field.
            batchTask.setOffset(100);
            batchTask.setRetryCount(activity.recipientCount);
            batchTask.setTaskName(activity.receiverIds.toString());
            batchTask.setFileName(receiverName);
            batchTask.setFilePath(activity.messageEdit.getText().toString());
            batchTask.setTaskId(ChatSessionManager.getInstance()
                    .getConversationId());
            batchTask.setRemoteUrl(activity.sectionName);
            CloudServiceLocator.getInstance().getTaskService().saveTask(batchTask);

            ToastUtil.show(activity, "发送短信请求成功");

            Intent intent = new Intent();
            intent.setClass(activity, MessageRecordsActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {

            // Codes 403, 406 and 411 show a no-permission, too-many-recipients or
            // not-enough-unit-SMS toast. A null name or any other value shows the generic failure
            // toast.
            String code = task.getName();
            if (code != null && code.equals("403")) {
                ToastUtil.show(activity, "对不起,您没有权限发送");
            } else if (code != null && code.equals("406")) {
                ToastUtil.show(activity, "您发送用户过多");
            } else if (code != null && code.equals("411")) {
                ToastUtil.show(activity, "单位可发送短信条数不足");
            } else {
                ToastUtil.show(activity, "发送短信请求失败");
            }

            BatchTask batchTask = new BatchTask();
            batchTask.setDate(Calendar.getInstance().getTime());
            batchTask.setRetryCount(activity.recipientCount);
            batchTask.setSize(activity.maxSelectCount);
            batchTask.setOffset(-1);
            batchTask.setFileName(receiverName);
            batchTask.setTaskName(activity.receiverIds.toString());
            batchTask.setFilePath(activity.messageEdit.getText().toString());
            batchTask.setTaskId(ChatSessionManager.getInstance()
                    .getConversationId());
            batchTask.setRemoteUrl(activity.sectionName);
            CloudServiceLocator.getInstance().getTaskService().saveTask(batchTask);
        }

        // The progress dialog closes after either branch, even though the success branch has
        // already called finish.
        if (activity.progressDialog19 != null) {
            activity.progressDialog19.dismiss();
        }
    }
}
