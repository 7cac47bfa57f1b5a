/*
 * Listens to MessageSelectActivity's permission-loading task: it shows a wait message when the
 * task starts and dismisses loadingDialog when the task ends.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class MessageSelectRequestCallback extends AbstractTaskListener {

    final MessageSelectActivity activity;

    MessageSelectRequestCallback(MessageSelectActivity act) {

        activity = act;
    }

    @Override
    public void onTaskStart(BaseTask task) {

        activity.showProgress("正在读取权限信息，请稍候...");

    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {

        // The dialog is dismissed for any finish status. The null check covers a dialog that was
        // never created.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }

    }
}
