/*
 * Task listener for the add-member request. It shows a progress message when the task starts. On
 * finish it shows a success toast and closes the screen, or shows a failure toast, and then
 * dismisses the progress dialog.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SubmitCallback extends AbstractTaskListener {

    final SelectRecipientActivity activity;

    SubmitCallback(SelectRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        activity.showProgress("正在发送请求，请稍候...");
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus result) {
        if (result == TaskStatus.OK) {
            ToastUtil.show(activity, "添加群成员的请求已发出，请耐心等候");
            activity.finish();
        } else {
            ToastUtil.show(activity, "发送添加群成员的请求失败");
        }
        // The dialog is dismissed on both outcomes, including after finish() has been called on
        // success.
        if (activity.progressDialog21 != null) {
            activity.progressDialog21.dismiss();
        }
    }
}
