/*
 * Loads a stranger's basic info for StrangerDetailActivity. It fetches the user JSON by uid from
 * the album API and parses it into the activity's user object.
 */
package com.nd.android.cloud.activity;

import org.json.JSONObject;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class StrangerDetailLoadTask extends BaseTask {
	final StrangerDetailActivity activity;

	StrangerDetailLoadTask(StrangerDetailActivity strangerDetailActivity) {
		activity = strangerDetailActivity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			JSONObject userJson = DataAccessFactory.getInstance().getAlbumApi()
					.getUserInfo(activity.user.getUid());
			if (activity.user != null) {
				activity.user.parseBasicInfo(userJson);
			}

			return TaskStatus.OK;

		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getStatusCode() + "";
		}

		// Only HttpException is caught, and its status code is left in name as text. Other
		// exceptions propagate.
		return TaskStatus.FAILED;
	}
}
