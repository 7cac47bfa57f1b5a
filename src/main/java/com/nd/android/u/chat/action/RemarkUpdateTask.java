/*
 * A background task that sends the loader's key as the new remark for targetId through the sync
 * API, with -1 as the second argument, and reports OK or FAILED.
 */
package com.nd.android.u.chat.action;

import org.json.JSONException;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class RemarkUpdateTask extends BaseTask{
	 final ProgressLoader owner;

	RemarkUpdateTask(ProgressLoader b1) {
		owner = b1;
	}
	
	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			DataAccessFactory.getInstance().getSyncApi().modifyFriendRemark(owner.targetId, -1, owner.key);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return TaskStatus.OK;
		} catch(HttpException e){
			e.printStackTrace();
			name = e.getStatusCode() + "";
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}	
}
