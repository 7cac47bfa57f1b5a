/*
 * Background task that fetches data for the activity's auth code and stores it as an OrgUnit in
 * userInfo. Each listed exception is printed and yields FAILED, with no status recorded in name.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class UserBindDataTask extends BaseTask {

	final UserBindActivity activity;
	UserBindDataTask(UserBindActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// The second argument is fixed at 1, and the result is cast to OrgUnit, so a different
			// return type would throw ClassCastException, which none of these catch blocks handle.
			activity.userInfo = (OrgUnit) CloudFacade.getInstance().getData(activity.authCodeValue, 1);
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
