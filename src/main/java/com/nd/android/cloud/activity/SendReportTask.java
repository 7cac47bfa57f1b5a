package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * Refreshes the message record's send report from the server and stores it back on the activity.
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
			// Refreshes activity.messageInfo from the server by its sms id (kept in remoteUrl), so
			// it must not be null when the task starts.
			activity.messageInfo = CloudFacade.getInstance().findFriend(activity.messageInfo,
					activity.messageInfo.getRemoteUrl());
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
		}
		return TaskStatus.OK;
	}

}
