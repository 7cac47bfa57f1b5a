/*
 * Callbacks a BaseTask invokes over its lifecycle, plus a name used in its cancellation log.
 */
package com.nd.android.u.task;

public interface TaskListener {
	void onTaskStart(BaseTask task);

	void onTaskProgress(BaseTask task, Object object);

	void onTaskFinished(BaseTask task, TaskStatus status);

	void onTaskCancelled(BaseTask task);

	public String getName();
}
