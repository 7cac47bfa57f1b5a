/*
 * A background task that fetches a display name for a section from the selected receiver ids and
 * stores it in the activity's sectionName. On failure it puts an error code into the task name.
 */
package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class CreateSectionTask extends BaseTask {
	
	final SectionMessageActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		TaskParams tParams = params[0];
		long[] recerver_ids = null;

		try {
			// A missing or wrongly typed parameter is only logged, and the request then runs with
			// null ids.
			recerver_ids = (long[]) tParams.get("recerver_ids");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			activity.sectionName = CloudFacade.getInstance()
					.getUserNames(activity.maxSelectCount,recerver_ids,
							activity.recipientCount, activity.recipientLabel);
		} catch (HttpException e) {
			e.printStackTrace();
			int statusCode = e.getStatusCode();
			// The HTTP status code becomes the task name as text, so 404 becomes "404"; a JSON
			// error stores "0" instead.
			name = statusCode+"";
			return TaskStatus.FAILED;
		} catch (JSONException e){
			e.printStackTrace();
			name = 0+"";
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}

	CreateSectionTask(SectionMessageActivity activity) {
		this.activity = activity;
	}
}
