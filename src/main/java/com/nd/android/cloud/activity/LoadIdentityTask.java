/*
 * A background task that loads the bound user identities into the activity. On failure it stores
 * the exception's message as the task name.
 */
package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class LoadIdentityTask extends BaseTask {

	final IdentityselectActivity activity;

	LoadIdentityTask(IdentityselectActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// If the call throws, the assignment never happens, so identities keeps whatever value
			// it held before.
			activity.identities = CloudFacade.getInstance().getBindUsers(-1);
		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getMessage();
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			name = e.getMessage();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}
}
