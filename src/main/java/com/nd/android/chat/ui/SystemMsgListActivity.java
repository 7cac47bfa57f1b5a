/*
 * Lists system messages in a pull-to-refresh list and lets the user clear them. Each onStart runs
 * loadData, which reads the first page from the chat record store, sized to at least 10 or the
 * number of queued non-persistent messages, and records loadedCount and totalCount.
 * loadMoreMessages starts at most one SystemMsgLoader at a time and only resets the list header
 * once loadedCount reaches totalCount. onNewMessage drains newly queued messages from MessageQueue
 * and appends them to the adapter.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.chat.ui.smiley.SystemMessageAdapter;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgListActivity extends HeaderActivity
{
	ScrollListView listView;
	SystemMessageAdapter adapter;
	protected List messages;
	/**
	 * Page size, used as the lower bound for the first query in loadData.
	 */
	protected final int pageSize = 10;
	/**
	 * Rows loaded so far; loadMoreMessages compares it with totalCount to decide whether more
	 * remain.
	 */
	int loadedCount;
	int totalCount;
	/**
	 * Three texts handed to the list for its pull-to-refresh states.
	 */
	private String hintTexts[] = {
		"松开获取系统消息记录", "下拉获取系统消息记录", "正在获取系统消息记录..."
		};
	/**
	 * Current background load, kept so that a second load is not started while it runs.
	 */
	protected BaseTask loadTask;
	int offset;
	
    public Handler handler;
    public TaskListener loadCallback;
    
	public SystemMsgListActivity()
	{	
		offset = 0;
		handler = new SystemMsgHandler(this);
		loadCallback = new SystemMsgLoadCallback(this);
	}
	
	/**
	 * Hides rightButton, which initContent shows again after this call; it also purges expired
	 * queue entries and clears the chat notification.
	 */
	protected void initLayout()
	{
		super.initLayout();
		listView = (ScrollListView)findViewById(R.id.todo_message_list);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		adapter = new SystemMessageAdapter(this);
		listView.setListAdapter(adapter);
		listView.setSelection(adapter.getCount());
		rightButton.setVisibility(View.GONE);
		
		MessageQueue.getInstance().purgeExpired();
		ChatManager.getInstance().clearNotification();
	}

	protected boolean initContent(Bundle bundle)
	{
		if(super.initContent(bundle))
		{
			setContentView(R.layout.todo_message_list);
			initLayout();
			bindListeners();
			setTitleText("系统消息");
			rightButton.setText("清空");
			rightButton.setVisibility(View.VISIBLE);
			ChatManager.getInstance().clearNotification();
			listView.setRefreshTexts(hintTexts);
			return true;
		}
		return false;
	}

	protected void bindListeners()
	{
		super.bindListeners();
		listView.setOnRefreshListener(new SystemMsgRefreshListener(this));
		listView.setOnItemClickListener(new SystemMsgItemClickListener(this));
	}

	protected void loadData()
	{
		// Counts are reset before the query, so the first page always starts at offset 0.
		loadedCount = 0;
		totalCount = 0;
		super.loadData();
		List list = MessageQueue.getInstance().drainNonPersistent();
		int i = list == null ? 0 : list.size();
		// The drained queue list is used only for its size: with 3 queued the limit is 10, with 25
		// queued it is 25.
		List list1 = DataManager.getInstance().getChatRecordDao().listPendingMessages(ChatSdk.userId, loadedCount, 10 <= i ? i : 10);
		if(list1 == null)
		{
			list1 = new ArrayList();
		}
		loadedCount = loadedCount + list1.size();
		totalCount = DataManager.getInstance().getChatRecordDao().countVisibleMessages(ChatSdk.userId);
		messages = MessageConverter.toMessages(list1);
		adapter.setMessages(messages);
		adapter.notifyDataSetChanged();
		// Non-persistent entries are removed only after the list is filled and shown.
		MessageQueue.getInstance().removeNonPersistent();
		ChatManager.getInstance().clearNotification();
		listView.setSelection(adapter.getCount());
	}

	public void onNewMessage()
	{
		super.onNewMessage();
		// New queue entries are appended, and the list then scrolls to the last row.
		List list = MessageQueue.getInstance().drainNonPersistent();
		adapter.addMessages(list);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
		ChatManager.getInstance().clearNotification();
	}

	protected void setupExtras()
	{
		super.setupExtras();
		// The clear confirmation appears only when the list has rows.
		if(adapter.getCount() != 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setNeutralButton("确定", new ClearMessagesClickListener(this));
			builder.setNegativeButton("取消", new DismissDialogClickListener(this));
			builder.setTitle("清空系统消息");
			builder.setMessage("确认清空系统消息吗？");
			builder.create().show();
		}
	}
	
	public void loadMoreMessages()
	{	
		// Once everything is loaded, the pull header is reset and no task starts.
		if(loadedCount >= totalCount)
		{
			listView.resetHeader();
		}
		else if(loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			loadTask = new SystemMsgLoader(this);
			loadTask.setListener(loadCallback);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// A running load is flagged with setCancelOnUpdate rather than cancelled directly.
		if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			loadTask.setCancelOnUpdate(true);
		}
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onStart()
	{
		super.onStart();
		loadData();
	}

}
