/*
 * Task listener that redraws the activity's member list once a task finishes OK; any other status
 * leaves the screen as it was.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SelectReceiveUserTaskCallback extends AbstractTaskListener {

    final SelectReceiveUserActivity activity;

    SelectReceiveUserTaskCallback(SelectReceiveUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus result) {
        if (TaskStatus.OK == result) {
            activity.showMembers();
        }
    }
}
