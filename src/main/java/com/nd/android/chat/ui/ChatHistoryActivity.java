/*
 * Paged viewer for the stored chat records of one conversation. initContent reads the first
 * matching extra (fid, gid, deptid, classid) to build chatQuery, chatType and, except for friends,
 * the storage key queryKey. onStart calls initAndLoad, which starts ChatHistoryLoadTask with a
 * page number and creates the list adapter once. loadFriendPage and loadGroupPage read pageSize
 * records from the record stores, set totalPages and currentPage, and rebuild items as ChatItem
 * wrappers. The helper listeners are built with this activity and share these fields.
 */
package com.nd.android.chat.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.chat.ui.dialog.ClearChatDialog;
import com.nd.android.chat.ui.smiley.ChatMessageAdapter;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatHistoryActivity extends BaseActivity {

	/** 当前页面 */
	int currentPage = 1;
	/** 查询记录的总页数 */
	int totalPages = 1;
	/** 群组ID */
	private long groupId;
	
	private int deptId;
	
	private int classId;
	
	private int classType;
	
	/**
	 * Number of records read for each page.
	 */
	private final int pageSize = 15;
	/** 好友ID */
	protected long friendId;

	/** Button - 上一页 */
	private Button preButton;
	/** Button - 末页 */
	private Button lastButton;
	/** Button - 首页 */
	private Button firstButton;
	/** Button - 下一页 */
	private Button nextButton;

	/** TextView - 页编号 */
	private TextView pageText;
	/** Button - 导出 */
	private Button exportButton;

	/** Button - 退出 */
	protected Button leftButton;
	/** ImageView - 右侧按钮 */
	protected ImageView rightButton;
	/** TextView - 标题 */
	protected TextView titleText;
	/** LinearLayout - 按钮 */
	protected LinearLayout rightLayout;
	/** ProgressDialog - 进度对话 */
	protected ProgressDialog loadingDialog;
	private LinearLayout preLayout;
	private LinearLayout lastLayout;
	private LinearLayout firstLayout;
	private LinearLayout nextLayout;

	private LinearLayout exportLayout;
	/** ListView - 历史消息 */
	private ListView historyList;

	private BaseTask loadTask;
	/**
	 * Rebuilt as a new list of ChatItem on each page load.
	 */
	ArrayList items;

	/** 历史消息适配器 */
	ChatMessageAdapter historyAdapter;

	/**
	 * chatQuery stays null if none of the expected extras is present. queryKey is left null for a
	 * friend conversation. chatType is 0 for a friend and 1 for the other three kinds.
	 */
	MessageTarget chatQuery;
	String queryKey;
	int chatType = 0;

	/**
	 * View - 返回事件监听
	 */
	private View.OnClickListener backClickListener = new HistoryHeaderClickListener(this);

	/**
	 * Handler 用于清空聊天记录刷新
	 */
	Handler uiHandler = new HistoryReloadHandler(this);

	/**
	 * View - 按钮事件监听
	 */
	View.OnClickListener dialogListener = new HistoryDialogListener(this);

	/**
	 * View - 清除数据 事件监听
	 */
	View.OnClickListener clickListener = new HistoryClickListener(this);
	/** 加载 任务 监听 */
	protected TaskListener loadListener = new HistoryLoadCallback(this);
	

	/**
	 * 初始化界面及查询条件
	 */
	@Override
	protected boolean initContent(Bundle savedInstanceState) {
		boolean isOk = super.initContent(savedInstanceState);
		if (isOk) {
			setContentView(R.layout.chat_history);
			Bundle b = this.getIntent().getExtras();
			// The extras are checked in this order and the first present key wins, so a bundle
			// with both fid and gid is treated as a friend chat.
			if (b.containsKey("fid")) {
				friendId = b.getLong("fid");
				chatQuery = new MessageTarget();
				chatQuery.setFid(friendId);
				chatQuery.setType(0);
				chatType = 0;
			} else if (b.containsKey("gid")) {
				groupId = b.getLong("gid");
				chatType = 1;
				// The group key is just the decimal id; for example, gid 42 gives "42".
				queryKey = String.format("%s", groupId);
				chatQuery = new MessageTarget();
				chatQuery.setGid(groupId);
				chatQuery.setType(1);
			}else if (b.containsKey("deptid")) {
				deptId = b.getInt("deptid");
				chatType = 1;
				chatQuery = new MessageTarget();
				chatQuery.setDeptId(deptId);
				chatQuery.setType(2);
				// For example, deptId 7 gives "7-d-<sessionId>-u".
				queryKey = String.format("%s-d-%s-u", deptId, ChatSdk.sessionId);
			}
			else if (b.containsKey("classid")) {
				chatQuery = new MessageTarget();
				classId=b.getInt("classid");
				chatQuery.setClassId(classId);
				if(b.containsKey("classType"))
				{
					 classType=b.getInt("classType");
					 chatQuery.setClassType(classType);
				}
				// classType stays 0 when the extra is absent. With classType 3 and classId 12 the
				// key is "3-mt-12-c-<sessionId>-s"; with classType 0 it is "12-c-<sessionId>-s".
				if(classType !=0)
				{
					queryKey = String.format("%s-mt-%s-c-%s-s", classType,classId, ChatSdk.sessionId);	
				}else
				{
					queryKey = String.format("%s-c-%s-s", classId, ChatSdk.sessionId);	
				}	
				chatType = 1;
				chatQuery.setType(3);
			}
			// Layout comes before listeners because bindListeners attaches to views found in
			// initLayout.
			this.initLayout();
			this.bindListeners();
		}
		return isOk;
	}
	
	/**
	 * 绑定事件
	 */
	@Override
	protected void bindListeners() {
		super.bindListeners();

		// One listener serves all four navigation buttons and their surrounding layouts. Both
		// header buttons share backClickListener.
		View.OnClickListener pageListener = new PageNavigationClickListener(this);
		lastButton.setOnClickListener(pageListener);
		firstButton.setOnClickListener(pageListener);
		preButton.setOnClickListener(pageListener);
		nextButton.setOnClickListener(pageListener);
		
		
		lastLayout.setOnClickListener(pageListener);
		firstLayout.setOnClickListener(pageListener);
		preLayout.setOnClickListener(pageListener);
		nextLayout.setOnClickListener(pageListener);
		leftButton.setOnClickListener(backClickListener);
		rightButton.setOnClickListener(backClickListener);

		historyList.setOnItemLongClickListener(new HistoryLongClickListener(this));
		
	}

	@Override
	public void onReceived(Bundle b) {
		super.onReceived(b);
		// The history screen closes when a received bundle names the group being viewed.
		if (b.containsKey("gid")) {
			if (b.getLong("gid") == groupId) {
				finish();
			}
			
		}
	}


	/**
	 * 初始化控件
	 */
	@Override
	protected void initLayout() {
		super.initLayout();
		historyList = (ListView) findViewById(R.id.chat_history_list);
		preButton = (Button) findViewById(R.id.chat_history_bt_pre);
		lastButton = (Button) findViewById(R.id.chat_history_bt_last);
		firstButton = (Button) findViewById(R.id.chat_history_bt_first);
		nextButton = (Button) findViewById(R.id.chat_history_bt_next);
		pageText = (TextView) findViewById(R.id.chat_history_tx_page);
		exportButton = (Button) findViewById(R.id.chat_history_bt_exportrecord);

		exportLayout = (LinearLayout) findViewById(R.id.chat_history_layout_exportrecord);
		preLayout = (LinearLayout) findViewById(R.id.chat_history_layout_pre);
		lastLayout = (LinearLayout) findViewById(R.id.chat_history_layout_last);
		firstLayout = (LinearLayout) findViewById(R.id.chat_history_layout_first);
		nextLayout = (LinearLayout) findViewById(R.id.chat_history_layout_next);
		
		// The export button and its layout share clickListener, so a tap on either opens the same
		// flow.
		exportLayout.setOnClickListener(clickListener);
		exportButton.setOnClickListener(clickListener);
		historyList.setCacheColorHint(0);
		historyList.setDivider(null);
		exportButton = (Button) findViewById(R.id.chat_history_bt_exportrecord);
		
		leftButton = (Button) findViewById(R.id.header_btn_left);
		rightButton = (ImageView) findViewById(R.id.header_btn_right);
		titleText = (TextView) findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout) findViewById(R.id.header_layout_right);
	}

	/**
	 * 设置应用程序的标题
	 * 
	 * @param text
	 *            : 标题
	 */
	protected void setTitleText(String text) {
		titleText.setText(text);
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param kind
	 * @param text
	 */
	protected void showProgress(String kind, String text) {
		loadingDialog = ProgressDialog.show(ChatHistoryActivity.this, kind, text, true);
	}

	/**
	 * 加载历史记录
	 * @param pageIndex
	 */
	void loadPageAsync(int pageIndex) {
		// A new load starts only when no task exists or the previous one is not RUNNING. A request
		// made while a load is running is dropped, not queued.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new ChatHistoryLoadTask(this);
			loadTask.setListener(loadListener);
			TaskParams ap = new TaskParams();
			ap.put("pageNo", pageIndex);
			loadTask.execute(ap);
		}
	}

	/**
	 * 加载用户聊天消息.
	 * @param pageIndex
	 */
	protected boolean loadFriendPage(int pageIndex) {
		
		// The store's pages start at 0, so page 1 here is page 0 there.
		List msgs = DataManager.getInstance().getChatRecordDao()
				.listMessagesPage(pageIndex - 1, pageSize, friendId,
						ChatSdk.userId, 0);
		totalPages = DataManager.getInstance().getChatRecordDao()
				.getPageCount(pageSize, friendId, ChatSdk.userId, 0);
		// An empty history still reports one page, so the indicator reads "1/1" and not "1/0".
		if (totalPages == 0) {
			totalPages = 1;
		}
		if (msgs == null) {
			msgs = new ArrayList();
		}
		List<ImsMessage> sysMessages = MessageConverter.toMessages(msgs);

		items = new ArrayList();
		for (ImsMessage msg : sysMessages) {
			msg.saveToStore();
			ChatItem s = new ChatItem();
			Calendar cal = Calendar.getInstance();
			// Timestamps are in seconds. The long literal makes the product long, so large values
			// cannot overflow int while being turned into milliseconds.
			cal.setTimeInMillis(msg.getTimestamp() * 1000L);
			s.setCreateTime(cal.getTime());
			s.setMessage(msg);
			// Messages sent by the current user get unread flag 1; every other message gets 0.
			if (msg.getSenderId() == ChatSdk.userId) {
				s.setUnread(1);
			} else {
				s.setUnread(0);
			}
			if(msg.getExtraFlag() == 32768)
			{
				s.setVisible(false);
			}else
			{				
				s.setVisible(true);	
			}
			items.add(s);
		
			// currentPage changes only inside the loop, so a page with no records leaves the
			// previous page number in place.
			currentPage = pageIndex;
			
		}
		return true;
	}

	/**
	 * 加载群聊消息信息
	 * @param pageIndex
	 */
	protected boolean loadGroupPage(int pageIndex) {
		// This matches loadFriendPage but reads the group store by queryKey and converts the rows
		// with toMessagesFromSessions.
		List msgs = DataManager.getInstance().getGroupRecordDao()
				.listPage(pageIndex - 1, pageSize, queryKey, ChatSdk.userId, 0);
		totalPages = DataManager.getInstance().getGroupRecordDao().countPages(
				pageSize, queryKey, ChatSdk.userId, 0);
		if (totalPages == 0) {
			totalPages = 1;
		}
		if (msgs == null) {
			msgs = new ArrayList();
		}
		List<ImsMessage> sysMessages = MessageConverter
				.toMessagesFromSessions(msgs);

		items = new ArrayList();
		for (ImsMessage msg : sysMessages) {
			msg.saveToStore();
			ChatItem s = new ChatItem();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(msg.getTimestamp() * 1000L);
			s.setCreateTime(cal.getTime());
			s.setMessage(msg);
			if (msg.getSenderId() == ChatSdk.userId) {
				s.setUnread(1);
			} else {
				s.setUnread(0);
			}
			if(msg.getExtraFlag() == 32768)
			{
				s.setVisible(false);
			}else
			{				
				s.setVisible(true);	
			}
			items.add(s);
			
			currentPage = pageIndex;
		}
		return true;
	}


	/**
	 * 关闭 聊天窗口
	 */
	protected void closeActivity() {
		this.finish();
	}

	/**
	 * 显示所有历史记录
	 */
	protected void initAndLoad() {
		super.loadData();
		// The load and adapter creation happen only on the first onStart; later starts keep the
		// adapter and do not reload. The task's results arrive after the adapter is set.
		if (historyAdapter == null) {
			//初始加载当前页
			loadPageAsync(currentPage);
			
			historyAdapter = new ChatMessageAdapter(ChatHistoryActivity.this,
					1,
					2);
			historyList.setAdapter(historyAdapter);
		}
        	rightButton.setVisibility(View.VISIBLE);
		setTitleText("聊天记录");
        
        
    
	}

	/**
	 * 显示导出对话框 导出 或者 清空
	 */
	protected void showExportDialog() {
		// The export or clear dialog opens only when the list holds at least one message.
		if (historyAdapter.getMessages() != null && historyAdapter.getMessages().size() != 0) {
			
			new ClearChatDialog(this, friendId, queryKey, chatType, chatQuery, uiHandler).create().show();
	        	
		}

	}

	/**
	 * 更新页码显示
	 */
	protected void updatePageIndicator() {
		// For example, page 2 of 5 shows "2/5".
		pageText.setText(currentPage + "/" + totalPages);


	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and a running load is cancelled before the base teardown, so
		// neither outlives the activity.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止音频录制
		AudioRecorder.getInstance().stopRecording();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initAndLoad();
		// Runs after initAndLoad on every start, passing the current chatQuery, which may be null.
		MessageQueue.getInstance().handleEvent(chatQuery);
	}
}
