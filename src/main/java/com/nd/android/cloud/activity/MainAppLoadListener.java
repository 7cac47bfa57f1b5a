/*
 * Reacts to the main app list load. When the load starts it may show a progress dialog. When it
 * finishes it records in preferences whether app info still needs fetching, and on success it
 * reloads login info, redraws the grid and prefetches each app's results.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.cache.ResultLoader;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Vector;

class MainAppLoadListener extends AbstractTaskListener {
	final MainAppActivity activity;

	MainAppLoadListener(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		// The progress dialog and failure toast appear only when forceLoad is set, so background
		// refreshes stay silent.
		if (activity.forceLoad) {
			activity.showProgressDialog("获取应用列表", "正在刷新应用列表，请稍候...");
		}
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		// The dialog is dismissed on both outcomes, whether or not forceLoad caused it to be
		// shown.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		if (status == TaskStatus.OK) {
			Log.v("MainAppActivity", "get app success");
			// isgetappinfo is set to false after a successful load and to true after a failed one,
			// so the flag tells whether the last load failed.
			PreferenceHelper.getInstance(OapApplication.getAppContext()).putBoolean(
				"isgetappinfo", false);

			// 重新读取本地保存的当前登录账号
			ChatSessionManager.getInstance().setLoginInfo(
				LoginManager.getInstance().getCurrentAccount());
			
			activity.refreshGrid();// 刷新应用列表
			
			// The member vector is cast to Vector<OapApp>, so every element must be an OapApp or
			// the loop throws ClassCastException. A null vector skips prefetching.
			if (ChatSessionManager.getInstance().getMemberVector() != null) {
				for (OapApp app : (Vector<OapApp>) ChatSessionManager.getInstance().getMemberVector()) {
					ResultLoader.getInstance().prefetch(app.getAppId(), app.getCode());
				}
			}
			

		} else {
			Log.v("MainAppActivity", "get app fail");
			PreferenceHelper.getInstance(OapApplication.getAppContext()).putBoolean(
				"isgetappinfo", true);

			if (activity.forceLoad) {
				ToastUtil.show(activity.context, "获取应用资料失败");
			}
		}

		// Cancels appInfoTask if it is still running once this load has finished.
		if (activity.appInfoTask != null && activity.appInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			activity.appInfoTask.cancel(true);
		}
	}

}
