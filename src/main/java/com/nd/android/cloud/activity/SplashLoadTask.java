/*
 * Background task that blocks its worker thread in activity.waitMinDelay, then always reports OK.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class SplashLoadTask extends BaseTask {

    final SplashActivity activity;

    SplashLoadTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {

        activity.waitMinDelay();
        return TaskStatus.OK;
    }
}
