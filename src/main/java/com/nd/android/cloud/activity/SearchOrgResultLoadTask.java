/*
 * Runs one paged organization search for SearchOrgResultActivity and writes the page and the total
 * count straight onto the activity.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.HashMap;
import java.util.List;

class SearchOrgResultLoadTask extends BaseTask {
	final SearchOrgResultActivity activity;

	SearchOrgResultLoadTask(SearchOrgResultActivity searchOrgResultActivity) {
		activity = searchOrgResultActivity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// Pages hold 20 units and the offset is pageIndex times 20, so pageIndex 2 asks for
			// units from offset 40 onward.
			HashMap map = CloudFacade.getInstance().getUnitsWithTotal(activity.keyword, -1,
					activity.pageIndex * 20, 20);

			// A null map still returns OK and leaves results and totalCount as they were. A null
			// "total" throws when unboxed to Integer.
			if (map != null) {
				activity.results = (List) map.get("list");
				activity.totalCount = (Integer) map.get("total");
			}

			return TaskStatus.OK;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			name = e.getMessage();
		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getMessage();
		}

		return TaskStatus.FAILED;
	}
}
