/*
 * Background step of the add-friend flow. It asks the registered sender to load the message for
 * the owner's user id and returns that status, or returns OK when no sender exists, so the
 * callback's cleanup still runs.
 */
package com.nd.android.chat.ui.dialog;

import com.nd.android.u.chat.provider.SenderHolder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * 添加好友任务
 *
 */
public class AddFriendConfirmTask extends BaseTask {
    final AddFriendDialog owner;

    protected AddFriendConfirmTask(AddFriendDialog owner) {
        this.owner = owner;
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {
        return SenderHolder.getInstance().getSender() != null
                ? SenderHolder.getInstance().getSender().loadMessage(owner.context, owner.userId)
                : TaskStatus.OK;
    }
}
