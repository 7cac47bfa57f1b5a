/*
 * Task listener for group search results. It shows a progress message when a fresh search starts.
 * When a task ends it removes the loading footer, then refreshes the list on OK or shows one of
 * two messages on failure.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SearchGroupQueryCallback extends AbstractTaskListener{
	final SearchGroupResultActivity searchGroupResultActivity;
	SearchGroupQueryCallback(SearchGroupResultActivity value)
	{
		this.searchGroupResultActivity=value;
	}
	
	
	@Override
	public void onTaskStart(BaseTask task) {
		// needReload is false for page loads started by SearchGroupScrollListener, so those run
		// without the progress message.
		if(searchGroupResultActivity.needReload)searchGroupResultActivity.showProgress("\u6b63\u5728\u67e5\u627e\uff0c\u8bf7\u7a0d\u5019...");
	}
 
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		// The footer is removed whatever the status, so a failed page load does not leave it
		// showing.
		if (searchGroupResultActivity.searching) {
			searchGroupResultActivity.listView.removeFooterView(searchGroupResultActivity.footerView);
			searchGroupResultActivity.searching = false;
		}
		
		if (status == TaskStatus.OK) {
			searchGroupResultActivity.refreshList();
		} else {
			// A task named "404" gets its own message; any other failure gets the general one.
			if (task.getName().equals("404")) {
				searchGroupResultActivity.showMessage("\u67e5\u627e\u4e0d\u5230\u76f8\u5173\u7ed3\u679c...");
			} else {
				searchGroupResultActivity.showMessage("\u67e5\u627e\u5931\u8d25");
			}
		}
		
	}

}
