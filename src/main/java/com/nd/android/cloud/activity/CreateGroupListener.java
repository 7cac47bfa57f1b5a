/*
 * Drives the UI around the create-group task in CreateGroupActivity: a creating dialog while it
 * runs, then a toast with the result. On success the new groupInfo is passed on in a bundle under
 * "group", the current conversation is adjusted, and the group is marked read through
 * GroupManager. The activity is then finished.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class CreateGroupListener extends AbstractTaskListener {

    CreateGroupActivity activity;

    CreateGroupListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        activity.showCreatingDialog("正在创建群中，请稍候...");
        super.onTaskStart(task);
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (TaskStatus.OK == status) {
            ToastUtil.show(activity, "创建群成功");
            Bundle bundle = new Bundle();
            bundle.putSerializable("group", activity.groupInfo);
            // A requestState of 2 finishes the activity here. Any other value first opens
            // SelectRecipientActivity with the bundle.
            if (activity.requestState != 2) {
                activity.openActivityWithExtras(SelectRecipientActivity.class,
                        bundle);
            } else {
                activity.finish();
            }
            // A current conversation not receiving group messages (0) is switched to 1 and saved.
            if (ChatSessionManager.getInstance().getCurrentConversation() != null &&
            		 ChatSessionManager.getInstance().getCurrentConversation().getReceiveGroupMsg() == 0) {
                ChatSessionManager.getInstance().getCurrentConversation().setReceiveGroupMsg(1);
                ChatSessionManager.getInstance().getCurrentConversation().save();
            }
            // This runs on every success, after either branch above. markRead is keyed by the new
            // group's cache key and type, and the activity is finished afterwards in both cases.
            GroupManager.getInstance().markRead(activity.groupInfo.getCacheKey(), activity.groupInfo.getType());
            activity.finish();
        } else {
            ToastUtil.show(activity, "创建群失败");
        }
    }
}
