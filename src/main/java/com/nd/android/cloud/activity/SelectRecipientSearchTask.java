/*
 * A background task that pages recipients for the current conversation. When the activity is
 * refreshing, it loads a page matching the search box text. Otherwise it loads the first page with
 * no filter. Both paths store the matching count in the activity's page field.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import java.util.List;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class SelectRecipientSearchTask extends BaseTask {

	final SelectRecipientActivity activity;

	SelectRecipientSearchTask(SelectRecipientActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		// Refresh mode reads the search field on the worker thread and converts it with
		// StringUtil.toSearchPattern before querying.
		if (activity.refreshing) {
			String sparesPattern = activity.searchEdit.getText().toString();
			sparesPattern = StringUtil.toSearchPattern(sparesPattern);

			// Asks for 20 rows starting at pageOffset + 1, with the same pattern used for the
			// count below.
			List friends = CloudServiceLocator
					.getInstance()
					.getPhotoService()
					.searchRecipients(
							ChatSessionManager.getInstance()
									.getConversationId(),
							activity.pageOffset + 1, 20, sparesPattern);

			activity.page = CloudServiceLocator
					.getInstance()
					.getPhotoService()
					.getFriendCount(ChatSessionManager.getInstance()
							.getConversationId(), sparesPattern);

			// A null result fails the task and leaves more null, so onResult adds nothing.
			if (friends == null) {
				return TaskStatus.FAILED;
			}

			// Appended in onResult, on the UI thread, as the adapter draws this list.
			more = friends;
		} else {
			// This path replaces the recipient list outright on the worker thread, unlike the
			// refresh path, which appends in onResult.
			activity.recipients = CloudServiceLocator
					.getInstance()
					.getPhotoService()
					.searchRecipients(ChatSessionManager.getInstance()
							.getConversationId(), 0, 20, "");
			activity.page = CloudServiceLocator
					.getInstance()
					.getPhotoService()
					.getFriendCount(ChatSessionManager.getInstance()
							.getConversationId());

			Log.d("SelectRecipientActivity", "总数: " + activity.page);
		}
		return TaskStatus.OK;
	}

	private List more;

	@Override
	protected void onResult(TaskStatus result) {
		// Only a successful refresh sets more, so the first-page path skips this append.
		if (more != null) {
			activity.recipients.addAll(more);
			activity.recipientAdapter.setItems(activity.recipients);
		}
		super.onResult(result);
	}
}
