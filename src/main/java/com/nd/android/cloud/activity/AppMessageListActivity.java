/*
 * Shows the message history of one app, identified by the "appid" and "code" extras. On every
 * onStart, refreshData2 resets paging and reads a first page of stored records plus the total
 * count from the chat record DAO. It then converts the records into display order and clears the
 * queued messages and the notification. notifyListeners appends messages taken from the shared
 * MessageQueue to the same list. loadMore fetches further pages through AppMessageLoadMoreTask and
 * loadCallback, and uses loadedCount and totalCount to know when to stop; onDestroy marks the
 * app's messages read and cancels a running load.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.ui.adapter.MessageAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

public class AppMessageListActivity extends HeaderActivity{
	protected ScrollListView messageList;
	protected MessageAdapter messageAdapter;
	protected List messages;
	/**
	 * Number of stored records fetched so far; it is the offset for the next page and is compared
	 * with totalCount in loadMore.
	 */
	protected int loadedCount;
	protected int totalCount;
	protected BaseTask loadTask;
	int appId;
	String appCode;
	private String appName;
	private String[] loadStateTexts = new String[] { "松开获取记录", "下拉获取记录", "正在获取记录..." };
	int selectedIndex = 0;


	/**
	 * Falls back to the label "应用消息" when AppLauncher has no app for the id and code, or when the
	 * app's name is empty.
	 */
	public String getAppName(int appid, String code){
		OapApp app = AppLauncher.findApp(appid, code);
		
		if(app == null || StringUtil.isEmpty(app.getName()))
			return "应用消息";
		
		return app.getName();
	}
	@Override
	protected void initViews() {
		super.initViews();
		messageList = (ScrollListView)findViewById(R.id.app_message_list);
		messageList.setCacheColorHint(0);
		messageList.setDivider(null);
		// The adapter is built from appId and appCode, so init must read the extras before it
		// calls initViews.
		messageAdapter = new MessageAdapter(this, appId, appCode);
		messageList.setListAdapter(messageAdapter);
		rightButton.setText("设置");
	}

	
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if(!super.init(savedInstanceState)) return false;

		setContentView(R.layout.app_message_list);
		Intent intent = getIntent();
		appId = intent.getIntExtra("appid", 0);
		appCode = intent.getStringExtra("code");
		appName = intent.getStringExtra("name");
		
		if(StringUtil.isEmpty(appName))
		{
			appName = getAppName(appId, appCode);
		}

		initViews();
		bindListeners();
		setHeaderTitle(appName);

		messageList.setRefreshTexts(loadStateTexts);

		return true;
	}
	
	@Override
	public void notifyListeners() {
		super.notifyListeners();
		
		List list = MessageQueue.getInstance().takeMessages(100, appId, appCode, true);
		if (messages == null)
		{
			messages = new ArrayList();
		}
		if (list != null)
		{
			messages.addAll(list);
		}
		
		messageAdapter.setMessages(messages);
		messageAdapter.notifyDataSetChanged();
		// Selecting the position equal to the item count scrolls the list to its last entry.
		messageList.setSelection(messageAdapter.getCount());
	}

	
	@Override
	protected void onBindViews() {
		super.onBindViews();
		super.onBindViews();
		Intent intent = new Intent();
		intent.setClass(this, AppSettingActivity.class);
		intent.putExtra("appid", appId);
		intent.putExtra("code", appCode);
		intent.putExtra("name", appName);
		// Passes the same three extras under the keys that AppSettingActivity.init reads.
		startActivity(intent);
	}
	
	@Override
	protected void refreshData2() {
		// Resetting the counters makes the page query start at offset 0, so each refresh reloads
		// from the start instead of continuing earlier paging.
		loadedCount = 0;
		totalCount = 0;
		
		super.refreshData2();

		List temp = MessageQueue.getInstance().takeMessages(100, appId, appCode, true);
		int count = 0;
		if (temp != null)
		{
			count = temp.size();
		}
		// load at least 10 records, or all queued ones if there are more
		int pageSize = 10;
		// With 25 queued messages the page size becomes 25; with 3 it stays 10.
		if(pageSize < count)
			pageSize = count;
		
		List records = DataManager.getInstance().getChatRecordDao().listPermMessagesPage(appId, appCode, ChatSdk.userId, loadedCount, pageSize);
		if (records == null)
		{
			records = new ArrayList();
		}
		loadedCount += records.size();
		totalCount = DataManager.getInstance().getChatRecordDao().countPermMessages(appId, appCode, ChatSdk.userId);
		
		messages = MessageConverter.toRecordsReversed(records);
		messageAdapter.setMessages(messages);
		messageAdapter.notifyDataSetChanged();
		
		// The queue is cleared only after its size has set the page size; clearing it first would
		// leave the page at 10.
		MessageQueue.getInstance().removeMessages(100, appId, appCode);
		ChatManager.getInstance().clearNotification();
		
		messageList.setSelection(messageAdapter.getCount());
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		messageList.setOnRefreshListener(new AppMessageListListener(this));
		
		messageList.setOnItemClickListener(new AppMessageItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		DataManager.getInstance().getChatRecordDao().markPermMessagesRead(ChatSdk.userId, 100, appId, appCode);
		if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING))
			loadTask.cancel(true);
		
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		refreshData2();
	}

	
	public TaskListener loadCallback = new AppMessageRefreshCallback(this);

	public void loadMore() {
		// With 30 of 30 records loaded, no task starts and only the pull header is reset.
		if(loadedCount >= totalCount){
			messageList.resetHeader();
			return;
		}
		// A new task is created only when none is running, so repeated pulls do not start parallel
		// loads.
		if(loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING){
			loadTask = new AppMessageLoadMoreTask(this);
			loadTask.setListener(loadCallback);

			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}
}
