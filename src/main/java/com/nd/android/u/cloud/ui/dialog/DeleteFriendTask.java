/*
 * Background task that asks the server to delete the friend whose id the owning dialog holds. It
 * returns OK on success and FAILED otherwise, leaving a failure code in name.
 */
package com.nd.android.u.cloud.ui.dialog;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.http.HttpException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

public class DeleteFriendTask extends BaseTask {

	protected DeleteFriendTask(DeleteFriendDialog dlg) {
		owner = dlg;
	}
	
	final DeleteFriendDialog owner;

	@Override
	protected TaskStatus doTask(TaskParams... params) {

		try {

			// 向服务器发删除好友请求
			DataAccessFactory.getInstance().getSyncApi()
					.deleteFriend(owner.friendId);

		} catch (JSONException e) {
			e.printStackTrace();
            // "-1" marks a JSON failure, distinct from any HTTP status code.
            name = "-1";
			return TaskStatus.FAILED;
        } catch (UnauthorizedException e) {
        	e.printStackTrace();
        	// An unauthorized response is reported as FAILED, with its code kept in error.
        	name = e.getStatusCode()+"";
        	return TaskStatus.FAILED;
        }catch (HttpException e) {
            e.printStackTrace();
            // The status code is kept as a decimal string; for example, 500 becomes "500".
            name = e.getStatusCode()+"";
			return TaskStatus.FAILED;
        }
		return TaskStatus.OK;
	}


}
