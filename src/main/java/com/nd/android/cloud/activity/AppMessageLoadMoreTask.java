/*
 * Loads the next page of an app's stored messages for AppMessageListActivity. doTask reads the
 * page and converts it, and onResult then puts it at the top of the shown list and advances the
 * activity's counters.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.List;

public class AppMessageLoadMoreTask extends BaseTask {
	final AppMessageListActivity activity;

	public AppMessageLoadMoreTask(AppMessageListActivity appMessageListActivity) {
		activity = appMessageListActivity;
	}

	@Override
	public TaskStatus doTask(TaskParams... params) {
		// pos counts the stored messages not yet loaded, and the page offset is taken from a fresh
		// count. For example, loadedCount 10 and totalCount 35 give pos 25; if the count is now
		// 37, the page of 10 starts at 12. Once all messages are loaded, no page is read.
		if (activity.loadedCount < activity.totalCount) {
			int pos = activity.totalCount - activity.loadedCount;

			activity.totalCount = DataManager.getInstance().getChatRecordDao()
					.countPermMessages(activity.appId, activity.appCode, ChatSdk.userId);

			List messageList = DataManager.getInstance().getChatRecordDao()
					.listPermMessagesPage(activity.appId, activity.appCode, ChatSdk.userId, 
							activity.totalCount - pos, 10);

			if (messageList != null) {
				older = MessageConverter.toRecordsReversed(messageList);
			}

		}
		return TaskStatus.OK;
	}

	// Built here, off the UI thread: the list the adapter draws changes only in onResult.
	private List older;

	@Override
	protected void onResult(TaskStatus result) {
		if (older != null) {
			activity.messages.addAll(0, older);
			// selectedIndex becomes the number of rows added at the top, and loadedCount grows by
			// the same amount.
			activity.selectedIndex = older.size();
			activity.loadedCount += activity.selectedIndex;
		}
		super.onResult(result);
	}
}
