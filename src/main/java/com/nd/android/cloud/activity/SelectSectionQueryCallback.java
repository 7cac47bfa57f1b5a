/*
 * Task listener for loading the section list. It shows a progress message at start. When the task
 * ends it fills or refreshes the section adapter on success and then dismisses progressDialog22.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.cloud.ui.adapter.UserListAdapter;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SelectSectionQueryCallback extends AbstractTaskListener{
	final SelectSectionActivity selectSectionActivity;
	SelectSectionQueryCallback(SelectSectionActivity value)
	{
		this.selectSectionActivity=value;
	}
	@Override
	public void onTaskStart(BaseTask task) {
		selectSectionActivity.showProgress("\u6b63\u5728\u8bfb\u53d6\u5e74\u6bb5\u5217\u8868\uff0c\u8bf7\u7a0d\u5019...");
	}
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			Log.v("SelectSectionActivity", "\u67e5\u627e\u6210\u529f");
			// The first successful load builds a UserListAdapter over sections and
			// selectedSections with the screen's handler; later loads reuse it through setItems.
			if(selectSectionActivity.sectionAdapter == null)
			{
				selectSectionActivity.sectionAdapter = new UserListAdapter(selectSectionActivity, selectSectionActivity.sections,selectSectionActivity.selectedSections, selectSectionActivity.handler);
				selectSectionActivity.sectionList.setAdapter(selectSectionActivity.sectionAdapter);
			}
			else
			{
				selectSectionActivity.sectionAdapter.setItems(selectSectionActivity.sections);
				selectSectionActivity.sectionAdapter.notifyDataSetChanged();
			}
			
		}
		// Dismissal sits outside the OK check so the dialog closes on failure too; the null check
		// covers the case where progressDialog22 was never set.
		if(selectSectionActivity.progressDialog22!=null)selectSectionActivity.progressDialog22.dismiss();
		
	}

}
