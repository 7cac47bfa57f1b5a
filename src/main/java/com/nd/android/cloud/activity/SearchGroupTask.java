/*
 * Background search that loads one page of up to 15 groups matching the activity's group id and
 * keyword, starting at its offset, and then advances the offset by the number returned.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.ArrayList;

class SearchGroupTask extends BaseTask {
	final SearchGroupResultActivity activity;

	SearchGroupTask(final SearchGroupResultActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(final TaskParams... params) {
		try {
			// A fresh list on each run, so results hold only the current page; the API fills it
			// and returns the page number.
			activity.results = new ArrayList();
			activity.pageNumber = ((DataAccessFactory.getInstance())
					.getLessonApi()).loadGroups(activity.results,
					activity.groupId, activity.keyword, activity.offset,
					15);
			if (activity.results != null) {
                // Example: an offset of 30 with 15 results gives 45 as the offset of the next
                // page.
                activity.offset += activity.results.size();
            }
		} catch (final HttpException e) {
			e.printStackTrace();
			// The HTTP status code is stored as text in the task name, so listeners can read it.
			name = "" + e.getStatusCode();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}
}
