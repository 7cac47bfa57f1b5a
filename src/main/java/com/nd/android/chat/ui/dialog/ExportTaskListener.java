/*
 * Follows the export task's lifecycle for ExportChatDialog. On start it shows the owner's progress
 * indicator. On finish it closes that indicator, cancels the owner's task if it is still running,
 * and shows a success toast for TaskStatus.OK or a failure toast for any other status.
 */
package com.nd.android.chat.ui.dialog;

import android.os.AsyncTask;

import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class ExportTaskListener extends AbstractTaskListener {
	final ExportChatDialog owner;

	ExportTaskListener(ExportChatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		super.onTaskStart(task);
		owner.showProgress();
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		// Guarded because the owner's progress field may not have been set.
		if (owner.progress != null) {
			owner.progress.dismiss();
		}
		if (owner.task != null && owner.task.getStatus() == AsyncTask.Status.RUNNING) {
			owner.task.cancel(true);
		}
		if (TaskStatus.OK == status) {
			ToastUtil.show(owner.context, "导出聊天记录成功!");
		} else {
			ToastUtil.show(owner.context, "导出聊天记录失败!");
		}
	}

}
