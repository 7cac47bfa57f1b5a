/*
 * Background task that sends a friend request to the owning dialog's user, carrying the
 * verification text, and returns OK or FAILED.
 */
package com.nd.android.u.cloud.ui.dialog;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class SendFriendRequestTask extends BaseTask {

	SendFriendRequestTask(AddFriendDialog dlg) {
		owner = dlg;
	}
	
    final AddFriendDialog owner;
    @Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// 向服务器发出好友请求
			DataAccessFactory.getInstance().getSyncApi()
					.applyFriend( owner.user.getUid(), owner.extraText);

		} catch (JSONException e) {
            // "-1" marks a JSON failure; the HTTP failure below stores its status code as text, so
            // 404 becomes "404".
            name = "-1";
            e.printStackTrace();
			return TaskStatus.FAILED;
        } catch (HttpException e) {
            name = e.getStatusCode()+"";
            e.printStackTrace();
			return TaskStatus.FAILED;
        }
		
		return TaskStatus.OK;

	}

}
