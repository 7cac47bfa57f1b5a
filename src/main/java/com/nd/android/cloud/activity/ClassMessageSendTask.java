/*
 * Sends a class message in the background. The receiver id array comes from the first task
 * parameter and goes to the cloud facade with the activity's type, count and content, and the
 * returned id is stored on the activity as pendingMessage. On an HTTP, server, authorization or
 * parse failure, the task's name field gets that exception's status code and the task returns
 * FAILED.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class ClassMessageSendTask extends BaseTask {

	ClassMessageSendTask(ClassMessageActivity activity) {
		this.activity = activity;
	}

	private final ClassMessageActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		TaskParams param = params[0];
		long[] receiers = null;
		try {
			// A failed cast is only logged, and receiers stays null for the call below.
			receiers = (long[]) param.get("recerver_ids");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 调用服务端接口
			activity.pendingMessage = CloudFacade.getInstance().getUserNames(activity.defaultType, receiers, activity.totalCount, activity.sendContent);
			Log.v("ClassMessageActivity", "classsmsid: " + activity.pendingMessage);

		} catch (UnauthorizedException e) {
			e.printStackTrace();
			name = e.getStatusCode() + "";
			return TaskStatus.FAILED;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			name = e.getStatusCode() + "";
			return TaskStatus.FAILED;
		} catch (ServerException e) {
			e.printStackTrace();
			name = e.getStatusCode() + "";
			return TaskStatus.FAILED;
		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getStatusCode() + "";
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure has no status code here, so the task name is set to "0".
			name = 0 + "";
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}
}
