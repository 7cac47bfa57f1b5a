package com.nd.android.cloud.activity;

import android.content.Intent;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

/**
 * Listener for the signature update task: it shows a saving message at start, and on finish
 * dismisses the progress dialog and then either sends the new signature and returns to the calling
 * screen, or reports failure.
 */
class SignatureUpdateCallback extends AbstractTaskListener {
	final SignatureActivity activity;

	SignatureUpdateCallback(final SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getName() {
		// A fixed name, returned whatever task this listener watches.
		return "deleteGroup";
	}

	@Override
	public void onTaskStart(final BaseTask task) {
		activity.showSaving("修改个性签名");
	}

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (taskStatus == TaskStatus.OK) {
			// On success the task's name holds the new signature text, which is passed on to
			// CommandSender.
			final String sign = task.getName();
			CommandSender.getInstance().sendTextRecord(sign);
			final Intent intent = new Intent();
			// The classname extra picks the return screen: MyDetailActivity only on an exact
			// match, otherwise SystemConfigActivity, which also covers a missing extra.
			if ((activity.getIntent().getStringExtra("classname") != null)
					&& activity.getIntent().getStringExtra("classname")
							.equals("MyDetailActivity")) {
				intent.setClass(activity, MyDetailActivity.class);
			} else {
				intent.setClass(activity, SystemConfigActivity.class);
			}
			activity.startActivity(intent);
			activity.finish();
			// The toast uses the activity's stored context and is shown after finish has been
			// called.
			ToastUtil.showToast(activity.context, "个性签名修改成功");
		} else {
			ToastUtil.showToast(activity.context, "个性签名修改失败");
		}
	}
}
