/*
 * A background task that syncs the app list for the current conversation id, trying at most twice
 * and breaking out on the first success.
 */
package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class LoadAppInfoTask extends BaseTask {

	final MainAppActivity activity;

	LoadAppInfoTask(MainAppActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		for (int time = 0; time < 2; time++) {
			try {
				AppLauncher.syncApps(ChatSessionManager.getInstance().getConversationId());
				break;
			} catch (HttpException e) {
				e.printStackTrace();
				// After the first failure it retries only if the network is available. Time 0 with
				// no network, or any failure at time 1, fails the task.
				if (time == 1 || !CommonUtil.isNetworkAvailable()) {
					return TaskStatus.FAILED;
				}
			}

		}

		return TaskStatus.OK;
	}
}
