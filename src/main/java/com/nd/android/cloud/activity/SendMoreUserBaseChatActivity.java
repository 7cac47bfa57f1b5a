/*
 * Base for the one-to-many chat screen: it holds the shared widgets, adapters and state flags that
 * subclasses wire up, and keeps the static sentMessages list of ChatItems shown in the
 * conversation. initViews looks up the message list, voice, smiley and collected-image views and
 * attaches their adapters, so it must run before bindListeners, which puts listeners and the flow
 * indicator on those views. Outgoing text goes through sendToReceivers and voice through sendText.
 * Both pass the message to appendMessage, which turns it into a ChatItem via addMessageToList,
 * refreshes the adapter and scrolls to the bottom. Handlers created at construction route image,
 * menu, toolbar and adapter events back into this activity.
 */
package com.nd.android.cloud.activity;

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

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageParser;
import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.chat.ui.smiley.ChatMessageAdapter;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;
import com.nd.android.chat.ui.smiley.SmileyPageAdapter;
import com.nd.android.u.chat.ui.widge.ResizeLayout;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.u.chat.ui.widge.VoiceRecorder;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.session.Session;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 一对多聊天
 */
public abstract class SendMoreUserBaseChatActivity extends BaseActivity {
	
	
    
    
	protected boolean audioMode = false;
    protected boolean faceMode = false;
    protected boolean sending = false;
    protected boolean enabled = true;
    protected boolean loading = false;
    
    /**
     * Static, so it is shared by every instance and survives until onDestroy clears it; it is
     * created lazily in addMessageToList and handed whole to chatAdapter on each append.
     */
    public static List sentMessages;

    protected RelativeLayout smileyDialogLayout;
    
    protected VoiceRecorder voiceRecorder;
    
    protected TextView smileyTitleView;
    protected TextView imageTitleView;

    protected GridView collectGridView;
    
     protected ImageView audioButtonImage;
    protected LinearLayout audioLayout;
    protected Button talkButton;
    
	protected ImsMessage currentMessage;
    
    protected InputMethodManager inputMethodManager;
    
	/**
	 * Receiver user ids held as boxed Long values; sendToReceivers does nothing while this is
	 * null.
	 */
	protected ArrayList receiverIds;
	
    //聊天主界面
    protected ScrollListView chatListView;
	protected ChatMessageAdapter chatAdapter;
	protected CollectImageAdapter collectAdapter;
	protected SmileyPageAdapter smileyAdapter;
	
	protected ResizeLayout resizeLayout;
    
    protected ImageView typeSelectedImage;
    
    
    protected GridView appGridView;
    
    //消息输入
    protected EditText editText;
    
    //发送按钮
    protected Button sendButton;
    
    /** 表情选择 */
    protected CircleFlowIndicator viewFlowIndicator;
    
    /** 表情选择 */
	protected ViewFlow viewFlow;
	
    @Override
	public void onHidden()
	{
		chatAdapter.refresh();
	}

    
    @Override
    protected void initViews() {
    	super.initViews();

        resizeLayout = (ResizeLayout) findViewById(R.id.msg_layout);
        chatListView = (ScrollListView) this.findViewById(R.id.lv_chat);
        audioButtonImage = (ImageView) findViewById(R.id.chat_img_audio);
        typeSelectedImage = (ImageView) findViewById(R.id.chat_img_type_selected);
        audioLayout = (LinearLayout) findViewById(R.id.chat_layout_audio);
        
	    chatListView.setCacheColorHint(0);
	    chatListView.setDivider(null);
	    // menuHandler is an instance field initialised during construction, so it is already
	    // non-null here when initViews runs.
	    voiceRecorder = new VoiceRecorder(this, menuHandler);
	   
	    
        talkButton = (Button) findViewById(R.id.chat_foot_layout_talk_btn);
        
        smileyDialogLayout = (RelativeLayout) this.findViewById(R.id.smiley_dialog_layout);
		
        // 表情选择
        viewFlowIndicator = (CircleFlowIndicator) this.findViewById(R.id.viewflowindic);
        viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
        
        smileyTitleView = (TextView) this.findViewById(R.id.smiley_dialog_title_smiley);

        
        collectGridView = (GridView) this.findViewById(R.id.collect_gridview);

        imageTitleView = (TextView) this.findViewById(R.id.smiley_dialog_title_image);

        collectAdapter = new CollectImageAdapter(this);

        // The smiley page adapter reports through imageHandler, which is bound to this activity.
        smileyAdapter = new SmileyPageAdapter(this, imageHandler);
        viewFlow.setAdapter(smileyAdapter);

        chatAdapter = new ChatMessageAdapter(this, 0, adapterHandler, 1);
        chatListView.setListAdapter(chatAdapter);
    }
    /**
     * 在输入框中插入表情
     */
    public 	abstract void insertSmiley(int index,int pageIndex);

    /**
     * 将新的消息放入list并刷新界面
     * 
     * @param message
     */
    public void appendMessage(ImsMessage message) {
    	// A null message is ignored, so nothing is stored or redrawn.
    	if (message != null ) {
    		addMessageToList(message);
    		
    		// The whole static list is handed over each time, so the adapter shows every item
    		// appended since the list was last cleared.
    		chatAdapter.setMessages(sentMessages);
    		chatAdapter.notifyDataSetChanged();
    		// Selects the last row with zero top offset so the newest message is brought into
    		// view.
    		chatListView.setSelectionFromTop(chatListView.getCount() - 1, 0);
    	}
    }
    
    protected abstract void handleEmoticon(QueueTag qTag);

	@Override
	protected boolean init(Bundle savedInstanceState) {
		return super.init(savedInstanceState);
	}
	
    public  void addMessageToList(ImsMessage message) {
		ChatItem chatItem = null;
		Date date = null;
		
		// Only message types 0, 100, 200 and 20480 become list items; any other type is neither
		// stored nor shown.
		switch (message.getMsgType()) {
		case 0:
		case 100:
		case 200:
		case 20480:	

			// The message is persisted before the item is built, so messages later marked
			// invisible are still stored.
			message.saveToStore();
			
			chatItem = new ChatItem();

			Calendar cal = Calendar.getInstance();
			// Timestamps are kept in whole seconds; multiplying by the long 1000L avoids int
			// overflow, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
			cal.setTimeInMillis(message.getTimestamp() * 1000L);
			date = cal.getTime();
			
			chatItem.setCreateTime(date);
			chatItem.setMessage(message);
			
			chatItem.setText(message.getMessageKey());
			// Messages whose extra flag equals 32768 are added to the list but marked invisible.
			chatItem.setVisible(message.getExtraFlag() != 32768);
			// The unread field is 1 for messages sent by the current user and 0 for all others.
			if (message.getSenderId() == ChatSdk.userId)
				chatItem.setUnread(1);
			else
				chatItem.setUnread(0);
			if (sentMessages == null)
				sentMessages = new ArrayList();
			sentMessages.add(chatItem);
			break;
		}
    }
    
    /**
     * 发送语音消息
     * 
     * @param text
     */
    protected void sendText(String text) {
    	// When the session is offline a toast is shown and nothing is appended or sent.
    	if (!Session.getInstance().isConnected()) {//断网检测
			ToastUtil.show(this, "发送失败");
			return;
		}
		
		ImsMessage msg = new ImsMessage();
		// Voice messages use message type 20480 with extra flag 400, as in the one-to-one chat.
		msg.setMessageType(20480);
		msg.setVoicePath(text);
		// Seconds since the epoch truncated to int, matching the seconds-based value that
		// addMessageToList multiplies back to milliseconds.
		msg.setTimestamp((int)(System.currentTimeMillis() / 1000));
		msg.setMessageKey(NetworkUtil.createKey());
		msg.setSenderId(ChatSdk.userId);
		msg.setSent(true);
		// The URL is the local recording path set just above.
		msg.setUrl(msg.getVoicePath());
		msg.setExtraFlag(400);
		msg.setMessageType(20480);
		
		// The message is shown locally before the network send, so it appears even if sending
		// later fails.
		appendMessage(msg);
		
		// A single send call covers the whole receiver list.
		MessageSender.getInstance().send(msg, receiverIds);
    }
    

    @Override
    protected void refreshData2() {
    	super.refreshData2();
        // Reloads the current user's collected images and re-attaches the adapter so the collect
        // grid reflects the stored data.
        List imageList = DataManager.getInstance().getCollectDao().listByUid(ChatSdk.userId);
        collectAdapter.setImages(imageList);
        collectGridView.setAdapter(collectAdapter);
        collectAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void bindListeners() {
        // Every view used here is looked up in initViews, so that must have run first.
        resizeLayout.setOnResizeListener(new SendMoreUserPanelListener(this));
        viewFlow.setFlowIndicator(viewFlowIndicator);
        smileyTitleView.setOnClickListener(smileyTabListener);
        imageTitleView.setOnClickListener(smileyTabListener);
        chatListView.setOnTouchListener(new ChatInputTouchListener(this));
        
        talkButton.setOnTouchListener(new VoiceTalkTouchListener(this));
    }
    
    @Override
    public void onDestroy() {
       
        // The shared static list is emptied rather than discarded, so the next group-send screen
        // starts with no messages.
        if (sentMessages != null) {
			sentMessages.clear();
		}

        super.onDestroy();
    }
    
    
    /**
     * Appends the key to the list owned by the ChatKeywordState singleton; duplicates are not
     * checked.
     */
    void addToHistory(String keyword)
    {
    	ChatKeywordState state = ChatKeywordState.getInstance();
		List<String> list = state.getKeywordList();
    	list.add(keyword);
    }

    /**
     * These handlers and listeners are built during construction, each holding a reference to this
     * activity.
     */
    public Handler imageHandler = new SendMoreUserMessageHandler(this);

    protected View.OnClickListener smileyTabListener = new SmileyTabClickListener(this);

    protected Handler menuHandler = new SendMoreUserFileHandler(this);

    protected Handler smileyHandler = new SendMoreUserToolbarHandler(this);
    
    protected Handler adapterHandler = new SendMoreUserChatHandler(this);

    /**
     * Builds one text message and reuses the same object for every receiver, changing only its
     * server id and key before each send.
     */
    protected void sendToReceivers() {
    	if (receiverIds != null) {
    		ImsMessage message = new ImsMessage();
    		String text = editText.getText().toString();
    		// The typed text is passed through decodeEmoji before it becomes the body.
    		String decodeEmoji = MessageParser.getInstance().decodeEmoji(text);
    		message.setBody(decodeEmoji);
    		message.setTimestamp((int)(System.currentTimeMillis() / 1000));
    		message.setMsgType(0);//聊天消息
    		// Saved once before the loop, before the sender id and any key are set.
    		message.saveToStore();
    		
    		message.setSenderId(ChatSdk.userId);
          	
            boolean hidden = true;
    		for (Object obj : receiverIds) {
    			long receiverId = (Long)obj;
    			message.setServerId(receiverId);
    			String messageKey = NetworkUtil.createKey();
    			// Each receiver gets a fresh key, so a failed send can be recorded for that
    			// receiver alone.
    			message.setMessageKey(messageKey);
    			
    			// 只在列表中显示一次
    			if (hidden) {
    				// Only the first pass appends, so with three receivers the list gains one item
    				// while three sends are made.
    				appendMessage(message);
    				hidden = false;
    			}
    			
    			boolean state = MessageSender.getInstance().sendMessage(0, receiverId, message, false);
    			// On a false result the key goes into the keyword history and the list is
    			// refreshed and scrolled to its end.
    			if (!state) {
					addToHistory(messageKey);
					chatAdapter.refresh();
					chatListView.setSelection(chatAdapter.getCount());
				}			
    		}
    		// The input is cleared only when receiverIds was non-null; otherwise the typed text
    		// stays.
    		editText.setText("");
    	}
    }
    
}
