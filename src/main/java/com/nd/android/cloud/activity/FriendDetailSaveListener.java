/*
 * Drives the UI around a friend-detail save task: a wait dialog while it runs, then on success the
 * friend is written to the UserManager cache and through the photo service, and the view is
 * refreshed. The dialog and the failure toast appear only when loading is set.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;

import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class FriendDetailSaveListener extends AbstractTaskListener {
	final FriendDetailActivity activity;

	FriendDetailSaveListener(FriendDetailActivity friendDetailActivity) {
		activity = friendDetailActivity;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		if (activity.loading) {
			activity.showWaitDialog("更新资料", "正在更新用户资料中，请稍候...");
		}
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (activity.waitDialog != null) {
			activity.waitDialog.dismiss();
		}
		if (status == TaskStatus.OK) {
			UserManager.getInstance().putUser(activity.friendId, activity.friend);
			
			CloudServiceLocator.getInstance().getPhotoService().saveUser(activity.friend);
			
			activity.refreshData2();

		} else {

			if (activity.loading) {
				ToastUtil.show(activity, "更新资料失败");
			}

		}

		// Whatever the outcome, a detailTask that is still running is cancelled, with interruption
		// allowed.
		if (activity.detailTask != null && activity.detailTask.getStatus() == AsyncTask.Status.RUNNING) {
			activity.detailTask.cancel(true);
		}
	}

}
