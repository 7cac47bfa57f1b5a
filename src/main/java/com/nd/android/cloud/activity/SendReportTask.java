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

/**
 * Refreshes the message detail, using its guardians, and stores the result back on the activity.
 */
class SendReportTask extends BaseTask {

	final MessageDetailActivity activity;
	
	SendReportTask(MessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// Reads activity.detail and replaces it in place, so it must not be null when the task
			// starts.
			activity.detail = CloudFacade.getInstance().fetchDetail(activity.detail,
					activity.detail.getGuardians());
		} catch (UnauthorizedException e) {
			e.printStackTrace();
			errorCode = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			errorCode = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (ServerException e) {
			e.printStackTrace();
			errorCode = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (HttpException e) {
			e.printStackTrace();
			errorCode = String.valueOf(e.getStatusCode());
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			// A JSON error has no HTTP status, so the error code is zero.
			e.printStackTrace();
			errorCode = String.valueOf(0);
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}

}
