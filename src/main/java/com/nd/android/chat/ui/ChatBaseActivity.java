/*
 * Base chat screen that picks a conversation target, builds outgoing ImsMessage objects and shows
 * every sent or received message as a ChatItem row in the static messageList. The target comes
 * from intent extras or, failing that, from the message returned by MessageQueue.peek(). Target
 * type 0 takes the peer path (MessageSender, dispatchReceived); types 1–3 take the group path
 * (GroupManager, addReceivedMessage, ChatSessionManager). Handler and listener helpers are built
 * in the constructor with this activity. bindListeners and addMessage use views that initLayout
 * assigns, so initLayout has to run first. Subclasses supply insertEmoticon and onFaceSelected.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageRequestBuilder;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageParser;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.chat.ui.smiley.ChatMessageAdapter;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;
import com.nd.android.chat.ui.smiley.SmileyPageAdapter;
import com.nd.android.u.chat.ui.widge.ResizeLayout;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.u.chat.ui.widge.VoiceRecorder;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.session.Session;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public abstract class ChatBaseActivity extends BaseActivity {
	/**
	 * Static, so every chat screen shares one list of ChatItem rows. It stays null until
	 * dispatchReceived creates it; addHistoryMessage and addReceivedMessage skip adding while it
	 * is null.
	 */
	public static List messageList;
	/**
	 * Conversation target whose getType() selects the send and display path. applyIntent finishes
	 * the activity when this is still null.
	 */
	protected com.nd.android.u.chat.model.MessageTarget chatTarget;
	protected EditText inputEdit;
	protected RelativeLayout smileyDialogLayout;
	protected TextView imageTitleText;
	protected TextView smileyTitleText;
	protected VoiceRecorder smileyPanel;
	protected CircleFlowIndicator flowIndicator;
	protected InputMethodManager inputMethodManager;
	protected ViewFlow viewFlow;
	protected ResizeLayout resizeLayout;
	protected LinearLayout audioLayout;
	protected ScrollListView messageListView;
	protected ChatMessageAdapter messageAdapter;
	protected CollectImageAdapter collectAdapter;
	protected SmileyPageAdapter smileyPagerAdapter;
	protected com.nd.android.u.task.BaseTask loadTask;
	protected Button sendButton;
	protected Button talkButton;
	protected ImageView audioButtonImage;
	protected ImageView typeSelectedImage;
	protected Bundle intentExtras;
	protected GridView appGridView;
	protected GridView collectGridView;
	protected ImsMessage currentMessage;

	protected int classId;
	protected int classType;
	private long friendId;
	private long groupId;
	private int deptId;
	
	
	private final String tagName = "ChatBaseActivity";
	
	protected boolean isLoading = false;
	protected boolean isHistoryLoaded = false;
	protected boolean isScrolling = false;
	protected boolean isAutoScroll = true;
	/**
	 * Paging position, reset to 0 and 1 by applyIntent whenever a non-null intent is applied.
	 */
	protected int loadIndex = 0;
	protected int loadStep = 1;
	protected final int maxCount = 10;
	/**
	 * Set to true when the intent carries the "returnMainFrameFlag" extra; nothing in this class
	 * sets it back to false.
	 */
	protected boolean returnToMainFrame = false;

	public Handler uiHandler;
	protected Handler emoticonHandler;
	protected Handler sendHandler;
	protected Handler refreshHandler;
	protected View.OnClickListener clickListener;

	List pendingMessages;

	public TaskListener onTaskListener;

	/**
	 * The helpers exist from construction, so emoticonHandler, uiHandler and sendHandler are
	 * non-null when initLayout passes them to the voice panel and the adapters.
	 */
	public ChatBaseActivity() {
		uiHandler = new ChatMessageHandler(this);
		emoticonHandler = new FileNameHandler(this);
		sendHandler = new ChatEventHandler(this);
		refreshHandler = new ToggleInputHandler(this);
		clickListener = new SmileyTabListener(this);
		onTaskListener = new ChatHistoryLoadCallback(this);
	}

	/**
	 * Handles messageType 564 entries. It skips the request while it is younger than 44 s and
	 * still in timeout state 0. Otherwise it replaces the text according to that state (0, 1,
	 * anything else), saves the message and appends a row. Example: state 0 sent 30 s ago is
	 * skipped; the same message at 50 s is shown with the timeout text.
	 */
	private void addHistoryMessage(ImsMessage message) {
		ChatItem chatItem = new ChatItem();
		Calendar messageTime = Calendar.getInstance();
		messageTime.setTime(message.getDate());
		// A still pending request younger than 44 seconds is not shown yet
		if (System.currentTimeMillis() - messageTime.getTimeInMillis() <= 44000L
				&& message.getTimeoutState() == 0) {
			return;
		}
		String fromNickName = TextResolverHolder.getInstance().resolveTextFromId(message.getPeerId());

		// Falls back to the sender id as a decimal string when the resolver returns null or an
		// empty name.
		if (fromNickName == null || "".equals(fromNickName)) {
			fromNickName = message.getSenderId() + "";
		}

		if (message.getTimeoutState() == 0) {
			message.setText("应答超时");
		} else if(message.getTimeoutState()==1){
			
			message.setText("发起了视频请求");
		}else {
			message.setText("对方已挂机");
		}
		message.saveToStore();
		chatItem.setCreateTime(messageTime.getTime());
		chatItem.setMessage(message);
		// Same unread rule as the other row builders: 1 when the current user sent it, otherwise
		// 0.
		if (message.getSenderId() == ChatSdk.userId) {
			chatItem.setUnread(1);
		} else {
			chatItem.setUnread(0);
		}
		if (messageList != null) {
			messageList.add(chatItem);
		}
	}

	// Remembers the key of a message whose sending failed
	private void addSendingRecord(String message) {
		// The keyword list is reached statically; the getInstance() result is not kept.
		ChatKeywordState.getInstance();
		ChatKeywordState
				.getKeywordList()
				.add(message);
	}
	/**
	 * Category 0 targets the peer id. For category 1, a status equal to
	 * ConversationKey.getBufferSize() targets the group from the sender uid. A status equal to
	 * getServerPort() targets a department when deliveryIndex is non-zero, otherwise a class
	 * (mediaIndex as type) when ackIndex is non-zero. Any other case leaves chatTarget as it was.
	 * With no queued message the activity finishes.
	 */
	public void resolveTarget() {
		ImsMessage msg = MessageQueue.getInstance().peek();
		if (msg != null)
			switch (msg.getCategory()) {
			case 0:
				long friendId =  msg.getPeerId();
				chatTarget = MessageRequestBuilder.getInstance()
						.newRecordForPeer(friendId);
				break;
			case 1:
				if(msg.getStatus()==ConversationKey.getBufferSize()){
					long group_id = msg.getSenderUid();
					chatTarget = MessageRequestBuilder.getInstance()
							.newRecordWithType1(group_id);
				}else if(msg.getStatus()==ConversationKey.getServerPort()){
					deptId = msg.getDeliveryIndex();
					classId = msg.getAckIndex();
					if(deptId!=0){
						
						chatTarget = MessageRequestBuilder.getInstance().newRecordWithType2(deptId);
					}else if(classId!=0){
						classType = msg.getMediaIndex();
						chatTarget = MessageRequestBuilder.getInstance().newRecordWithSubtype(classId, classType);
					}
				}
				break;
			default:
				break;
			}
		else {
			finish();
		}
	}

	/**
	 * Starts a new LoadMoreTask only when none exists or the last one is no longer RUNNING, so
	 * repeated refresh gestures never stack parallel loads. Results come back through
	 * onTaskListener.
	 */
	public void refreshData() {
		if((loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)){
			loadTask = new LoadMoreTask(this);
			loadTask.setListener(onTaskListener);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
			
	}

	/**
	 * The message is added to the list via addMessage before it is sent, so it shows at once. On a
	 * failed send, its key is recorded, the adapter refreshes and the list jumps to the end. Group
	 * types also pass the message to ChatSessionManager whatever the send result. The input box is
	 * cleared for every target type, including unknown ones.
	 */
	protected void sendTextMessage() {
		ImsMessage message = new ImsMessage();
		String text =inputEdit.getText().toString();
		// Timestamp is seconds since the epoch, cast to int; the message key is whatever
		// NetworkUtil.getLocalIp() returns.
		message.setBody(MessageParser.getInstance().decodeEmoji(text));		message.setTimestamp((int) (System.currentTimeMillis() / 1000));
		String messageKey = NetworkUtil.getLocalIp();
		message.setMessageKey(messageKey);
		message.setMsgType(chatTarget.getType());
		switch (chatTarget.getType()) {
		case 0:
				message.setServerId(chatTarget.getFid());
				message.setSenderId(ChatSdk.userId);
				addMessage(message);
				if (!MessageSender.getInstance().sendMessage(
								0, chatTarget.getFid(),
								message)) {
					addSendingRecord(messageKey);
					messageAdapter.refresh();
					messageListView.setSelection(messageAdapter.getCount());
				}
			break;
		case 1:
			message.setSenderId(ChatSdk.userId);
			message.setFileName(chatTarget.getTargetKey());
			addMessage(message);
			// Type 1 passes ConversationKey.getBufferSize() as the second argument and types 2/3
			// pass getServerPort(), matching the status values resolveTarget checks.
			if (!GroupManager.getInstance()
					.sendChatMessage(
							chatTarget.getTargetKey(),
							ConversationKey.getBufferSize(),
							0,
							0,
							message)) {
				addSendingRecord(messageKey);
				messageAdapter.refresh();
				messageListView.setSelection(messageAdapter.getCount());
			}
			ChatSessionManager.getInstance().sendMessage(chatTarget, message);
			break;
		case 2:
		case 3:
			message.setSenderId(ChatSdk.userId);
			message.setFileName(chatTarget.getTargetKey());
			addMessage(message);
			if (!GroupManager.getInstance()
					.sendChatMessage(
							chatTarget.getTargetKey(),
							ConversationKey.getServerPort(),0,
							0,
							message)) {
				addSendingRecord(messageKey);
				messageAdapter.refresh();
				messageListView.setSelection(messageAdapter.getCount());
			}
			ChatSessionManager.getInstance().sendMessage(chatTarget, message);
			break;
		default:
			break;
		}
		inputEdit.setText("");
	}

	/**
	 * Looks up the chat views and builds the adapters. The voice panel gets emoticonHandler, the
	 * smiley pager gets uiHandler and the message adapter gets sendHandler. A cache colour hint of
	 * 0 and a null divider remove the list's default background and separators.
	 */
	@Override
	protected void initLayout() {
		super.initLayout();
		resizeLayout = (ResizeLayout) findViewById(R.id.msg_layout);
		messageListView = (ScrollListView) findViewById(R.id.lv_chat);
		audioButtonImage = (ImageView) findViewById(R.id.chat_img_audio);
		typeSelectedImage = (ImageView) findViewById(R.id.chat_img_type_selected);
		audioLayout = (LinearLayout) findViewById(R.id.chat_layout_audio);
		messageListView.setCacheColorHint(0);
		messageListView.setDivider(null);
		smileyPanel = new VoiceRecorder(this, emoticonHandler);
		talkButton = (Button) findViewById(R.id.chat_foot_layout_talk_btn);
		smileyDialogLayout = (RelativeLayout) findViewById(R.id.smiley_dialog_layout);
		flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smileyTitleText = (TextView) findViewById(R.id.smiley_dialog_title_smiley);
		collectGridView = (GridView) findViewById(R.id.collect_gridview);
		imageTitleText = (TextView) findViewById(R.id.smiley_dialog_title_image);
		collectAdapter = new CollectImageAdapter(this);
		smileyPagerAdapter = new SmileyPageAdapter(this, uiHandler);
		viewFlow.setAdapter(smileyPagerAdapter);
		messageAdapter = new ChatMessageAdapter(this, 0, sendHandler,1);
		messageListView.setListAdapter(messageAdapter);
	}

	public abstract void insertEmoticon(int index, int index2);

	/**
	 * A null intent is ignored, leaving target and paging untouched. Extras are tested in the
	 * order fid, gid, deptid, classid, and the first match wins: an intent holding both gid and
	 * deptid opens the group. With no extras or no matching key, the target is taken from the
	 * message queue.
	 */
	public void applyIntent(Intent data) {
		if(data != null) {
			loadIndex = 0;
			loadStep = 1;
			intentExtras = data.getExtras();
			if (data != null && data.hasExtra("returnMainFrameFlag")) {
				returnToMainFrame = true;
			}
			if (intentExtras != null) {
				if (intentExtras.containsKey("fid")) {
					friendId = intentExtras.getLong("fid");
					chatTarget = MessageRequestBuilder.getInstance()
							.newRecordForPeer(friendId);
				} else if (intentExtras.containsKey("gid")) {
					groupId = intentExtras.getLong("gid");
					chatTarget = MessageRequestBuilder.getInstance()
							.newRecordWithType1(groupId);

				} else if (intentExtras.containsKey("deptid")) {
					
					deptId = intentExtras.getInt("deptid");
					chatTarget = MessageRequestBuilder.getInstance().newRecordWithType2(deptId);
					
				}else if(intentExtras.containsKey("classid")){
					classId = intentExtras.getInt("classid");
					classType=intentExtras.getInt("classType");
					chatTarget = MessageRequestBuilder.getInstance().newRecordWithSubtype(classId, classType);
				} 
				
				else {
					resolveTarget();
				}
			} else {
				resolveTarget();
			}
			if (chatTarget == null) {
				finish();
			}
		}
		
	}

	protected abstract void onFaceSelected(final QueueTag tag);

	/**
	 * The launching intent is applied only when the base setup succeeds, yet true is returned
	 * either way.
	 */
	@Override
	protected boolean initContent(Bundle savedInstanceState) {
		if(super.initContent(savedInstanceState)) {
			applyIntent(getIntent());
		}
		return true;
	}

	/**
	 * Wires layout resize, emoticon tab clicks, touch-to-hide-input on the list, press-and-hold on
	 * the talk button and pull-to-refresh.
	 */
	@Override
	protected void bindListeners() {
		resizeLayout.setOnRectChangedListener(new ChatScrollListener(this));
		viewFlow.setFlowIndicator(flowIndicator);
		smileyTitleText.setOnClickListener(clickListener);
		imageTitleText.setOnClickListener(clickListener);
		messageListView.setOnTouchListener(new HideInputTouchListener(this));
		talkButton.setOnTouchListener( new VoiceTouchListener(this));
		messageListView
						.setOnRefreshListener(new ChatBaseRefreshListener(this));

	}

	/**
	 * A null message is ignored. Otherwise the message is queued, turned into a row by the path
	 * for the target type, the adapter is rebound to messageList and the list scrolls to its last
	 * row. chatTarget must be set, or getType() fails.
	 */
	public void addMessage(ImsMessage message) {
		if (message != null) {
			
			MessageQueue.getInstance().add(message);
			switch (chatTarget.getType()) {
			case 0:
				dispatchReceived(message);
				break;
			case 1:
			case 2:
			case 3:
				addReceivedMessage(message);
				break;
			default:
				break;
			}
			
			
			// Rebinding covers the case where dispatchReceived has just created messageList.
			messageAdapter.setMessages(messageList);
			messageAdapter.notifyDataSetChanged();
			messageAdapter.notifyDataSetChanged();
			messageListView.setSelectionFromTop(
					messageListView.getCount() - 1, 0);
		}
	}

	/**
	 * Builds and sends like sendTextMessage, but from the given text and without clearing the
	 * input. Groups pass 0 as the second sendChatMessage argument for type 1 and 10 for types 2
	 * and 3.
	 */
	protected void sendText(String message) {
		ImsMessage msg = new ImsMessage();
		msg.setBody(MessageParser.getInstance().decodeEmoji(message));
		msg.setTimestamp((int) (System.currentTimeMillis() / 1000));
		String messageKey = NetworkUtil.getLocalIp();
		msg.setMessageKey(messageKey);
		msg.setMsgType(chatTarget.getType());
		switch (chatTarget.getType()) {
		case 0:
				msg.setServerId(chatTarget.getFid());
				msg.setSenderId(ChatSdk.userId);
				addMessage(msg);
				if (!MessageSender.getInstance().sendMessage(
								0, chatTarget.getFid(),
								msg)) {
					addSendingRecord(messageKey);
					messageAdapter.refresh();
					messageListView.setSelection(messageAdapter.getCount());
				}
			break;
		case 1:
			msg.setSenderId(ChatSdk.userId);
			msg.setFileName(chatTarget.getTargetKey());
			addMessage(msg);
			if (!GroupManager.getInstance()
					.sendChatMessage(
							chatTarget.getTargetKey(),
							0,
							0,
							0,
							msg)) {
				addSendingRecord(messageKey);
				messageAdapter.refresh();
				messageListView.setSelection(messageAdapter.getCount());
			}
			ChatSessionManager.getInstance().sendMessage(chatTarget, msg);
			break;
		case 2:
		case 3:
			msg.setSenderId(ChatSdk.userId);
			msg.setFileName(chatTarget.getTargetKey());
			addMessage(msg);
			if (!GroupManager
					.getInstance()
					.sendChatMessage(
							chatTarget.getTargetKey(),
							10,
							0,
							0,
							msg)) {
				addSendingRecord(messageKey);
				messageAdapter.refresh();
				messageListView.setSelection(messageAdapter.getCount());
			}
			ChatSessionManager.getInstance().sendMessage(chatTarget, msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Loads the current user's collected images into the collect grid.
		List list = DataManager.getInstance().getCollectDao()
				.listByUid(ChatSdk.userId);
		collectAdapter.setImages(list);
		collectGridView.setAdapter(collectAdapter);
		collectAdapter.notifyDataSetChanged();
	}

	/**
	 * Only message types 0, 100, 200 and 20480 are saved and become rows, timestamped from seconds
	 * × 1000 (1000 s → 1 000 000 ms). Rows whose extra flag is 32768 are hidden. Type 564 goes to
	 * addHistoryMessage, and any other type is neither saved nor shown. This is the only path that
	 * creates messageList when it is null.
	 */
	public void dispatchReceived(ImsMessage message) {
		switch (message.getMessageType()) {
		case 0:
		case 100:
		case 200:
		case 20480:
			message.saveToStore();
			ChatItem chatItem = new ChatItem();
			Calendar messageTime = Calendar.getInstance();
			messageTime.setTimeInMillis(message
					.getTimestamp() * 1000L);
			chatItem.setCreateTime(messageTime.getTime());
			chatItem.setMessage(message);
			chatItem.setText(message.getMessageKey());
			if(message.getExtraFlag() == 32768){
				chatItem.setVisible(false);
			}else{
				chatItem.setVisible(true);
			}
			if (message.getSenderId() == ChatSdk.userId) {
				chatItem.setUnread(1);
			} else {
				chatItem.setUnread(0);
			}
			if (messageList == null) {
				messageList = new ArrayList<ChatItem>();
			}
			messageList.add(chatItem);
			break;
		case 564:
			addHistoryMessage(message);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a recorded voice file. With no live session it shows a failure toast, logs out and
	 * stops. Only peer targets (type 0) are handled; for other types the message is built but not
	 * sent.
	 */
	protected void sendCustomMessage(String fileName) {
		if(!Session.getInstance().isConnected()){
			ToastUtil.show(this, "发送失败");
			LoginManager.getInstance().logout();
			return;
		}
		ImsMessage message = new ImsMessage();
		message.setMessageType(20480);
		message.setVoicePath(fileName);
		message.setTimestamp((int) (System.currentTimeMillis() / 1000));
		message.setMessageKey(NetworkUtil.getLocalIp());
		switch (chatTarget.getType()) {
		case 0:
				message.setServerId(chatTarget.getFid());
				message.setSenderId(ChatSdk.userId);
				message.setSent(true);
				message.setUrl(message.getVoicePath());
				message.setExtraFlag(400);
				message.setMessageType(20480);
				// The record is stored, handed to the session manager and shown before
				// MessageSender.send() runs.
				ChatSession session = MessageConverter.toRecord(message);
				DataManager.getInstance().getChatRecordDao().insertRecord(session);
				ChatSessionManager.getInstance().sendMessage(chatTarget, message);
				addMessage(message);
				MessageSender.getInstance().send(message);
			break;
		default:
			break;
		}
	}

	/**
	 * Always saves the message, but only event type 0 becomes a row, using the same time,
	 * visibility and unread rules as dispatchReceived.
	 */
	public void addReceivedMessage(ImsMessage message) {
		message.saveToStore();
		ChatItem chatItem = new ChatItem();
		Calendar messageTime = Calendar.getInstance();
		messageTime.setTimeInMillis(message.getTimestamp() * 1000L);
		chatItem.setCreateTime(messageTime.getTime());
		chatItem.setMessage(message);
		chatItem.setText(message.getMessageKey());
		if(message.getExtraFlag() == 32768){
			chatItem.setVisible(false);
		}else{
			chatItem.setVisible(true);
		}		
		switch (message.getEventType()) {
		case 0:
			if (message.getSenderId() == ChatSdk.userId) {
				chatItem.setUnread(1);
			} else {
				chatItem.setUnread(0);
			}
			if (messageList != null)
				messageList.add(chatItem);
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the message rows once setup finishes.
	 */
	@Override
	public void onSetup() {
		messageAdapter.refresh();
	}

	/**
	 * applyIntent skips a null intent, so this check also finishes the screen when there was never
	 * a target.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntent(intent);
        if (chatTarget == null) {
            finish();
        }
	}
}
