/*
 * Holds one remark request's context, target id, key and handler so RemarkUpdateTask and
 * RemarkUpdateListener can read them through this object. start launches the task with its
 * listener, and showProgress keeps the dialog in a field where they can reach it.
 */
package com.nd.android.u.chat.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;

/**
 * 修改好友备注：后台提交 RemarkUpdateTask，期间显示进度框，成功后由 RemarkUpdateListener 通知 handler。
 */
class ProgressLoader {

	final Context context;
	final long targetId;
	final String key;
	final Handler handler;
	ProgressDialog progressDialog;
	BaseTask loadTask;

	ProgressLoader(Context context, long targetId, String key, Handler handler) {
		this.context = context;
		this.targetId = targetId;
		this.key = key;
		this.handler = handler;
	}

	void start() {
		// Guards only against a second start on this same instance while its task still runs; a
		// finished or absent task is replaced by a new one.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new RemarkUpdateTask(this);
			loadTask.setListener(new RemarkUpdateListener(this));
			loadTask.execute(new TaskParams());
		}
	}

	void showProgress(String title, String message) {
		// Indeterminate and not cancelable, so the dialog stays until code dismisses it.
		progressDialog = ProgressDialog.show(context, title, message, true, false);
	}
}
