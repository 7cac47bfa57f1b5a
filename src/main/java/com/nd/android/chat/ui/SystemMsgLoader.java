/*
 * Loads the next page of older system messages: doTask reads up to 10 records through the chat
 * record DAO, and onResult prepends them to the activity's messages and advances loadedCount.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.List;

/**
 * 加载历史系统消息
 */
public class SystemMsgLoader extends BaseTask
{
	final SystemMsgListActivity activity;

	public SystemMsgLoader(SystemMsgListActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public TaskStatus doTask(TaskParams... paramses)
	{
		if (activity.loadedCount < activity.totalCount)
		{			
			// 从数据库中取出消息
			int taskcount = activity.totalCount - activity.loadedCount;
			// taskcount, the rows not yet loaded, is taken before the total is recounted; with
			// total 30 and 10 loaded it is 20, so a recount of 32 passes 12.
			activity.totalCount = DataManager.getInstance().getChatRecordDao()
					.countVisibleMessages(ChatSdk.userId);
			List messages = DataManager.getInstance()
					.getChatRecordDao()
					.listPendingMessages(ChatSdk.userId,
							activity.totalCount - taskcount, 10);
			if (messages != null)
			{
				records = MessageConverter.toRecords(messages);
			}
		}
		return TaskStatus.OK;
	}

	// Built here, off the UI thread: the list the adapter draws changes only in onResult.
	private List records;

	@Override
	protected void onResult(TaskStatus result)
	{
		if (records != null)
		{
			activity.messages.addAll(0, records);
			// offset holds how many rows were just prepended, e.g. 10, and loadedCount grows by
			// that amount.
			activity.offset = records.size();
			activity.loadedCount += activity.offset;
		}
		super.onResult(result);
	}
}
