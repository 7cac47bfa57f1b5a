/*
 * Background task that fetches a UserProfile with the activity's auth code, overlays unit names
 * from the activity's userInfo, and appends the result to the shared ChatSessionManager
 * conversation list. The activity must have userInfo set before the task runs. Otherwise the task
 * reports FAILED without making any remote call. Each checked network, server, parse or JSON
 * exception is printed and mapped to FAILED.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class ApplyUserBindTask extends BaseTask {

	final UserBindActivity activity;

	ApplyUserBindTask(UserBindActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// This check comes before the remote call, so userInfo is never dereferenced after a
			// fetch has been made.
			if (activity.userInfo == null) {
				return TaskStatus.FAILED;
			}

			UserProfile up = (UserProfile) CloudFacade.getInstance().getData(
					activity.authCodeValue,
					-1);
			// The unit name from the previewed unit replaces the server's; the short name is copied
			// only when it is not empty.
			up.setUnitName(activity.userInfo.getUnitName());
			if (!StringUtil.isEmpty(activity.userInfo.getShortName())) {
				up.setUnitShortName(activity.userInfo.getShortName());
			}
			// This line is reached only when no exception was thrown, so each successful run adds
			// the merged profile exactly once.
			ChatSessionManager.getInstance().getConversations().add(up);
		} catch (UnauthorizedException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (ServerException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		return TaskStatus.OK;
	}
}
