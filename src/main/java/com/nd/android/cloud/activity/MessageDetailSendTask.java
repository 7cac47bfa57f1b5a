package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

/**
 * Background task that sends the message held in activity.messageInfo and stores the id the server
 * returns.
 */
class MessageDetailSendTask extends BaseTask {

	MessageDetailSendTask(MessageDetailActivity activity) {
		this.activity = activity;
	}

	private final MessageDetailActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		String[] receivers = CommonUtil.splitString(activity.messageInfo.getReceiverIds(),",");
		// 调用服务端接口
		try {
			// The record keeps the scope in size: scope 5 (departments) is sent to the server as
			// type 1; every other scope passes through unchanged.
			int type = activity.messageInfo.getSize();
			if(type == 5){
				type = 1;
			}
			// The body is signed as when first sent: sender name, a colon, then the stored text, for
			// example "Li:hi". The role bits are kept in retryCount.
			String smsid = CloudFacade.getInstance().getUserNamesFromArray(type,receivers , activity.messageInfo.getRetryCount(), this.activity.conversationName+":"+activity.messageInfo.getFilePath());
			activity.messageInfo.setRemoteUrl(smsid);
			Log.v("MessageDetailActivity", "smsid: " + smsid);
		} catch (UnauthorizedException e) {
			e.printStackTrace();
			// The status code is kept in name so the listener can read why the task failed.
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
			// A JSON error carries no status code, so it is reported as "0".
			name = 0 + "";
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}
}
