/*
 * Applies a finished recipient search to the list: on success it either advances the page for a
 * refresh or sets footers and loading state from page before showing recipients, and on failure it
 * still makes sure an adapter is attached.
 */
package com.nd.android.cloud.activity;

import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.ui.adapter.RecipientAdapter;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SelectRecipientListener extends AbstractTaskListener {
	
	final SelectRecipientActivity activity;
	
	SelectRecipientListener(SelectRecipientActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {

		if (status != null && status == TaskStatus.OK) {

			if (activity.refreshing) {
				activity.loadMore = false;
				activity.pageOffset++;
				activity.recipientAdapter.notifyDataSetChanged();
			} else {
				// page picks the footer: 0 shows the no-user footer, above 20 (say 25) adds the
				// more footer and clears loading, and 1 to 20 sets loading true.
				if (activity.page == 0) {
					activity.noUserFooter.setVisibility(View.VISIBLE);
				} else if (activity.page > 20){
					activity.noUserFooter.setVisibility(View.GONE);
					Log.v("SelectRecipientActivity", "第一次添加footview");
					activity.resultList.addFooterView(activity.moreFooter);
					activity.loading = false;
				} else {
					activity.loading = true;
				}
				// The adapter is created and attached on first use; later results reuse it through
				// setItems.
				if(activity.recipientAdapter == null){
					Log.v("SelectRecipientActivity", "adapter null");
					activity.recipientAdapter = new RecipientAdapter(activity, activity.recipients, activity.handler, activity.selectedRecipients, activity.members);
					activity.resultList.setAdapter(activity.recipientAdapter);

				}else{
					activity.recipientAdapter.setItems(activity.recipients);
					activity.recipientAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if(activity.recipientAdapter == null){
				activity.recipientAdapter = new RecipientAdapter(activity, activity.recipients, activity.handler, activity.selectedRecipients, activity.members);
				activity.resultList.setAdapter(activity.recipientAdapter);

			}
			if (activity.refreshing) {
				activity.loadMore = false;
			}
		}
	}
}
