/*
 * No-op TaskListener base, so subclasses override only the callbacks they need. getName returns
 * the public name field, which BaseTask prints when a task is cancelled.
 */
package com.nd.android.u.task;

public abstract class AbstractTaskListener implements TaskListener {
    public String name;

    @Override
    public String getName() {
        return this.name;
    }

    public void onTaskStart(BaseTask task) {
    }

    public void onTaskFinished(BaseTask task, TaskStatus status) {
    }

    public void onTaskProgress(BaseTask task, Object object) {
    }

    public void onTaskCancelled(BaseTask task) {
    }
}
