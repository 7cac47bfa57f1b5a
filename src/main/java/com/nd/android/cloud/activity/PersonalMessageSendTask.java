/*
 * Sends a personal message in the background. The receiver ids from the first parameter go to the
 * cloud facade with the activity's listLimit, sendMode and content, and the returned id is stored
 * in recipientText. Each failure type puts its status code in the task's name field and returns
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

class PersonalMessageSendTask extends BaseTask {

	PersonalMessageSendTask(PersonalMessageActivity activity) {
		this.activity = activity;
	}

	private final PersonalMessageActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		TaskParams param = params[0];
		long[] receiers = null;
		try {
			// A failed cast is only logged, and receiers stays null for the call below.
			receiers = (long[])param.get("recerver_ids");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 调用服务端接口
		try {
			// listLimit is passed first and sendMode third, the same positions that
			// ClassMessageSendTask uses for its type and count.
			this.activity.recipientText = CloudFacade.getInstance().getUserNames(this.activity.listLimit, receiers, this.activity.sendMode, this.activity.sendContent);
			Log.v("PersonalMessageActivity", "smsid: "
					+ this.activity.recipientText);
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
