/*
 * A background task that sends a new signature to the server. It sets the signature on the current
 * conversation only after the server call succeeds.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureUpdateTask extends BaseTask {

	final SignatureActivity activity;
	private String logTag = "UpdateUserTask";

	SignatureUpdateTask(SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		TaskParams taskParams = params[0];
		String signature = null;

		try {
			signature = taskParams.getString("value");
			// The signature text itself is kept as the task name.
			name = signature;
			Log.i(logTag, "value:" + signature);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject json = new JSONObject();
			// With org.json, putting a null value removes the key, so a failed parameter read
			// sends an empty object.
			json.put("signature", signature);
			CloudFacade.getInstance().handleBindUserJson(json);
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		// This runs only when neither exception was thrown, so a failed save leaves the old
		// signature in place.
		ChatSessionManager.getInstance().getCurrentConversation()
				.setSignature(signature);

		return TaskStatus.OK;
	}
}
