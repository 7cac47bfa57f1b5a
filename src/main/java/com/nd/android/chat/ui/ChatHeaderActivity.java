/*
 * Base chat screen that keeps the header (title, back button, detail button) and the message list
 * in step with the open conversation held in the inherited chatTarget. chatTarget's type (0 to 3)
 * picks the MessageQueue lookup, the adapter display mode and the title source in each method. On
 * a new intent, loadInitialMessages rebuilds the list from stored records and clears this
 * conversation's queue, then refreshHeaderState updates the title and input controls. Later,
 * onInitData, onHookR and focus changes call dispatchHistory or addHistoryMessage, which move
 * matching queued messages into the list, remove them from the queue and refresh the unread count.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.oap.R;

import java.util.List;

public abstract class ChatHeaderActivity extends ChatBaseActivity {
    /**
     * TextView - 标题
     */
    protected TextView titleText;
    /**
     * Button - 退出
     */
    protected Button leftButton;
    /**
     * ImageView - 右侧详情按钮
     */
    protected ImageView rightButton;

    /**
     * String - 标签
     */
    protected final String logTag = "ChatHeaderActivity";

    @Override
    protected void initLayout() {
        super.initLayout();

        // These views are looked up here, so bindListeners and updateTitle work only after
        // initLayout has run. The detail image is set whatever the target type is.
        titleText = (TextView) this.findViewById(R.id.header_text_title);
        leftButton = (Button) findViewById(R.id.header_btn_left);
        rightButton = (ImageView) this.findViewById(R.id.header_btn_right);
        rightButton.setImageResource(R.drawable.detail);
    }
    
    /**
     * 列表中增加队列消息
     */
    public void addHistoryMessage(ImsMessage message) {
        // A null message only refreshes the list, so callers can pass the queue's peek result
        // without checking it first.
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
            return;
        }
        
        // Only categories 0 and 1 are handled; any other category is dropped without a list
        // refresh.
        if (message.getCategory() == 0) {

            //判断是否是个人消息,并且时当前窗口的系统消息
            if (message.getPeerId() == chatTarget.getFid() && message.getSenderId() != ChatSdk.userId) {
                // The message is removed from the queue right after it is shown, so a later
                // dispatch cannot add it twice. The unread count is recomputed after the removal
                // so it no longer includes this message.
                addMessage(message);
                
                MessageQueue.getInstance().remove(message);
                // 清除未读列表
                ChatManager.getInstance().updateUnreadCount();
            }
        } else if (message.getCategory() == 1) {
            // 判断是否是群组消息,并且时当前组的消息 
            if (message.getStatus() == ConversationKey.getBufferSize()) {
                // A message is accepted only when getSenderUid matches the open group id and the
                // event type is 0 (a chat message, not a group notice).
                if (message.getSenderUid() == chatTarget.getGid()  && message.getEventType() == 0) {
                    addMessage(message);
                
                    MessageQueue.getInstance().remove(message);
                    // 清除未读列表
                    ChatManager.getInstance().updateUnreadCount();
                }
            } else if (message.getStatus() == ConversationKey.getServerPort() && message.getEventType() == 0
                    && message.getDeliveryIndex() == chatTarget.getDeptId() 
                    && message.getAckIndex() == chatTarget.getClassId()
                    && message.getMediaIndex() == chatTarget.getClassType()) {
                // In this branch, all three indexes must match the target's dept id, class id and
                // class type, and the event type must be 0, before the message is accepted.
                addMessage(message);
                MessageQueue.getInstance().remove(message);
                // 清除未读列表
                ChatManager.getInstance().updateUnreadCount();
            }            
        }
    }
    

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftButton.setOnClickListener(new ChatFinishListener(this));
        rightButton.setOnClickListener(new ChatShareListener(this));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Selecting position getCount() scrolls to the last row once the base class has loaded its
        // data.
        messageListView.setSelection(messageAdapter.getCount());
    }
    

    @Override
    public void onInitData() {
        super.onInitData();
        // Only the head of the queue is examined. If it belongs to another conversation it stays
        // queued and nothing is added.
        ImsMessage i = MessageQueue.getInstance().peek();
        addHistoryMessage(i);
    }

    /**
     * Command 31 (messages arrived): besides the head of the queue, every queued message of this
     * conversation is moved into the list, as on a focus change.
     */
    @Override
    public void onHookR() {
        super.onHookR();
        // The queue is drained through dispatchHistory, and then one refresh covers every message
        // it added.
        dispatchHistory();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新聊天窗口状态
     */
    public void refreshHeaderState(){
        // A null target closes the screen. onNewIntent reaches this after loadInitialMessages,
        // which itself skips a null target.
        if(chatTarget == null) {
            finish();
            return ;
        }
        
        // The open target is published in the static ChatSdk.chatDataManager, which other code can
        // read.
        ChatSdk.chatDataManager = chatTarget;
        updateTitle();
        
        // The audio controls appear only for type 0. If the text box is hidden at that point, the
        // controls switch back to text mode: text box and send button shown, talk button hidden.
        if (chatTarget.getType() != 0) {
            audioLayout.setVisibility(View.GONE);
       }
       else {
           audioLayout.setVisibility(View.VISIBLE);
           if (inputEdit.getVisibility() == View.GONE) {
              inputEdit.setVisibility(View.VISIBLE);
               talkButton.setVisibility(View.GONE);
               audioButtonImage.setBackgroundResource(R.drawable.bt_text_btn);
               sendButton.setVisibility(View.VISIBLE);
           }
       }

    }

    protected void updateTitle() {
        if (chatTarget != null) {
            // For target types outside 0 to 3 the detail button is shown but the title keeps its
            // previous text.
            rightButton.setVisibility(View.VISIBLE);
            if(chatTarget.getType() == 0) {
                titleText.setText(TextResolverHolder.getInstance().resolveTextFromId(chatTarget.getFid()));
            } else if (chatTarget.getType() == 1) {
                titleText.setText(TextResolverHolder.getInstance().resolveMessageText(chatTarget));
            } else if (chatTarget.getType() == 2) {
                titleText.setText(TextResolverHolder.getInstance().resolveMessageText(chatTarget));
            }
            else if (chatTarget.getType() == 3) {
                titleText.setText(TextResolverHolder.getInstance().resolveMessageText(chatTarget));
            }
        }        
    }
    
    //列表中增加消息
    protected void loadInitialMessages() {
        if (chatTarget != null) {
            List<ImsMessage> messages = null;
            
            // The queued messages taken here only decide how many stored records to load; the list
            // itself is rebuilt from storage below.
            if(chatTarget.getType() == 0) {
                messageAdapter.setDisplayMode(0);
                messages = MessageQueue.getInstance().takeMessagesFromUser(
                        chatTarget.getFid(), true);
            } else if (chatTarget.getType() == 1) {
                messages = MessageQueue.getInstance().takeMessagesFromGroup(
                        chatTarget.getGid(), true);
                messageAdapter.setDisplayMode(1);
            } else if (chatTarget.getType() == 2) {
                messages = MessageQueue.getInstance().takeMessagesByType(
                        chatTarget.getDeptId(), true);
                messageAdapter.setDisplayMode(1);
            }
            else if (chatTarget.getType() == 3) {
                messages = MessageQueue.getInstance().takeMessagesByTypeAndSub(
                        chatTarget.getClassId(),chatTarget.getClassType(), true);
                messageAdapter.setDisplayMode(1);
            }
            
            // minCount is the larger of the queued count and 10. For example, 3 queued gives 10
            // and 25 queued gives 25, so every newly queued message fits in the first load.
            int minCount = (messages == null ? 0 : messages.size());
            if (10 > minCount) {
                minCount = 10;
            }
            if(chatTarget.getType() == 0) {
                // loadIndex advances by the number of rows loaded, so the next load continues
                // after them. loadStep receives the total stored count for this peer.
                messageList = MessageConverter.loadMessagesByUser(loadIndex, minCount,
                        chatTarget.getFid());
                if (messageList != null) {
                    loadIndex += messageList.size();
                }
                loadStep = DataManager.getInstance().getChatRecordDao()
                .countMessagesByPeer(ChatSdk.userId, chatTarget.getFid());
                // The queue entries for this peer are removed because the stored records already
                // cover them; without this, dispatchHistory would add them again.
                MessageQueue.getInstance().removeForUser(chatTarget.getFid());
            } else {
                // Types 1 to 3 all load and count by the target key instead of an id.
                messageList = MessageConverter.loadMessagesByKey(loadIndex, minCount,
                        chatTarget.getTargetKey());
                if (messageList != null) {
                    loadIndex += messageList.size();
                }
                loadStep = DataManager.getInstance().getGroupRecordDao()
                .countByUidAndGid(ChatSdk.userId, chatTarget.getTargetKey());
                MessageQueue.getInstance().removeByKey(chatTarget.getTargetKey());
            } 
            messageAdapter.setMessages(messageList);
            messageAdapter.notifyDataSetChanged();

            ChatManager.getInstance().updateUnreadCount();
            // After the unread count is refreshed, the list scrolls to its last row.
            messageListView.setSelection(messageAdapter.getCount());
        }
        
    }
    

    
    /**
     * chatTarget must be non-null here, since there is no null check. A type outside 0 to 3 leaves
     * messages null, and nothing is added.
     */
    protected void dispatchHistory() {
        List<ImsMessage> messages = null;
        if(chatTarget.getType() == 0) {
            messageAdapter.setDisplayMode(0);
            messages = MessageQueue.getInstance().takeMessagesFromUser(
                    chatTarget.getFid(), true);
        } else if (chatTarget.getType() == 1) {
            messages = MessageQueue.getInstance().takeMessagesFromGroup(
                    chatTarget.getGid(), true);
            messageAdapter.setDisplayMode(1);
        } else if (chatTarget.getType() == 2) {
            messages = MessageQueue.getInstance().takeMessagesByType(
                    chatTarget.getDeptId(), true);
            
            messageAdapter.setDisplayMode(1);
        }
        
        else if (chatTarget.getType() == 3) {
            messages = MessageQueue.getInstance().takeMessagesByTypeAndSub(
                    chatTarget.getClassId(),chatTarget.getClassType(), true);
            messageAdapter.setDisplayMode(1);
        }
        
        if(messages != null){
            for(ImsMessage i : messages){
                // Each taken message still passes addHistoryMessage's filters, which add it and
                // remove it from the queue only when it matches this conversation.
                addHistoryMessage(i);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Messages are loaded before the header refresh, and that refresh may finish the screen if
        // the target is null.
        loadInitialMessages();
        refreshHeaderState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen closes whenever the resolver reports it cannot handle the current target.
        if (!TextResolverHolder.getInstance().canHandleMessage(chatTarget)) {
            finish();
        }
        
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on gaining and on losing focus, so messages queued while another window was on
        // top are moved in each time.
        dispatchHistory();
        if (messageAdapter != null){
            messageAdapter.notifyDataSetChanged();
        }
    }
    

}
