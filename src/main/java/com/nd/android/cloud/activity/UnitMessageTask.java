/*
 * Background task that asks the facade for subject text from the activity's receiver mode,
 * receiver types and message content, with a null id array, and stores it on the activity. On
 * failure it records a status code in name and returns FAILED.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class UnitMessageTask extends BaseTask {

	final UnitMessageActivity activity;
	
	UnitMessageTask(UnitMessageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		// Reading params[0] means the task must be started with at least one parameter; otherwise
		// it throws ArrayIndexOutOfBoundsException.
		TaskParams para = params[0];
		try {
			activity.subjectText = CloudFacade.getInstance().getUserNames(activity.receiverMode, (long[]) null,
					activity.receiverTypes, activity.messageContent);
		} catch (UnauthorizedException e) {
			e.printStackTrace();
			name = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			name = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (ServerException e) {
			e.printStackTrace();
			name = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (HttpException e) {
			e.printStackTrace();
			name = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			name = String.valueOf(0);
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}

}
