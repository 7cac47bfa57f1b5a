/*
 * Sends the activity's friendId and selectedIndex to the sync API's modifyFriendRemark call on the
 * task framework's background path, and turns the outcome into a TaskStatus.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class ChangeFriendGroupTask extends BaseTask {
	ChangeFriendGroupTask(ChangeFriendGroupActivity activity) {
		this.activity = activity;
	}
	
	final ChangeFriendGroupActivity activity;
	
	@Override
	protected TaskStatus doTask(TaskParams... args) {
		try {
			// Both values are read from the activity when the task runs, so they must be set
			// first; the third argument is always null.
			DataAccessFactory.getInstance().getSyncApi().modifyFriendRemark(activity.friendId, activity.selectedIndex, null);
		} catch (JSONException e) {
			e.printStackTrace();
			// JSON and HTTP errors both print a trace and end as FAILED; only a normal return
			// gives OK.
			return TaskStatus.FAILED;
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		return TaskStatus.OK;
	}
};
