/*
 * Follows a delete task on AppSettingActivity. A "deleting, please wait" progress is shown at the
 * start, and progressDialog2 is dismissed when the task ends, whether it succeeded or failed.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class AppSettingDeleteListener extends AbstractTaskListener {

    final AppSettingActivity activity;
    /**
     * filed: activity.progressDialog2
     */
    AppSettingDeleteListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        activity.showProgress("", "正在删除,请稍候..");
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        if (status == TaskStatus.OK) {


        }
       

        // The null check lets a finish arrive safely when no progress dialog is set.
        if (activity.progressDialog2 != null) {
            activity.progressDialog2.dismiss();
        }
    }
}
