/*
 * A background task that fills the activity's friend with work info from one request and extended
 * info from a second, both keyed by friendId. When a request fails with an HTTP error, its status
 * code is stored in the task name as text. Both requests run on the worker thread, and their
 * results are written straight onto the shared friend object.
 */
package com.nd.android.cloud.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * Loads a friend's detail and extended info. Only the detail request can fail the task.
 */
class FriendDetailLoadTask extends BaseTask{

	final FriendDetailActivity activity;

	FriendDetailLoadTask(FriendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			JSONObject object = DataAccessFactory.getInstance().getAlbumApi()
					.getUserInfo(activity.friendId);
			// With no friend object the response is fetched but thrown away, and the task goes on
			// to the second request.
			if (activity.friend != null) {
				activity.friend.setOapUid(ChatSessionManager.getInstance()
						.getConversationId());
				activity.friend.parseWorkInfo(object);
			}
		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getStatusCode() + "";
			return TaskStatus.FAILED;
		}
		
		try {
			JSONArray object = DataAccessFactory.getInstance().getAlbumApi()
					.getUserInfoExt(activity.friendId);
			// Only the first entry is used; an empty or null array leaves the extended info unset.
			if (object != null && object.length() > 0) {
				JSONObject albumInfo = object.getJSONObject(0);
				if (activity.friend != null) {
					activity.friend.parseExtraInfo(albumInfo);
				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
			// The code is recorded here, but the task still returns OK and keeps any work info
			// parsed above.
			name = e.getStatusCode() + "";
		} catch (JSONException e) {
			// A malformed first entry is logged and skipped, leaving the extended info as it was.
			e.printStackTrace();
		}
		return TaskStatus.OK;
	}
}
