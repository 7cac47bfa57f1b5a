/*
 * Shows a pop-up chat window for the conversation of the message at the head of MessageQueue, and
 * lets the user reply there or move into the full ChatActivity. refreshPage resolves the contact
 * from that head message, fills the header and pulls the contact's queued messages through
 * addMessage. addMessage removes each message from the queue and appends it to the messages list
 * that the adapter displays. Incoming messages arrive through onNewMessage and are kept only if
 * they match currentContact. Outgoing ones from sendMessage are shown locally before they are
 * sent. currentContact is published in ChatSdk.chatDataManager while the window lives and is
 * cleared in onDestroy.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.image.GroupFaceHelper;
import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageParser;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageRequestBuilder;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.chat.ui.smiley.ChatMessageAdapter;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.PackageChecker;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopMessageActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView faceImage, closeButton;
    protected TextView nicknameText, signText;
    protected ListView messageList;
    protected EditText messageEdit;
    protected Button sendButton, intoButton;
    /**
     * Raw list of ChatItem entries, handed to the adapter again on every addMessage call;
     * appendMessageItem and addChatItem append to it in arrival order.
     */
    protected List messages = new ArrayList();

    protected ChatMessageAdapter messageAdapter;
    /**
     * Null until resolveContact matches the head message; onNewMessage, refreshPage, loadHistory
     * and sendMessage do nothing while it is null. Its getType value picks the path everywhere: 0
     * is keyed by fid, 1 by gid, 2 by deptId, and 3 by classId with classType.
     */
    protected MessageTarget currentContact;
    /**
     * Copied from the last message that resolveContact handled under the getServerPort status;
     * they keep their old values when later messages take other branches.
     */
    protected int deptId, classId, classType;

    /**
     * Adds the key of a message whose send call returned false to the list held by the
     * ChatKeywordState singleton.
     */
    private void rememberMessage(String keyword) {
        ChatKeywordState.getInstance().getKeywordList().add(keyword);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        faceImage = (ImageView) findViewById(R.id.chat_single_header_img_face);
        nicknameText = (TextView) findViewById(R.id.chat_single_header_tx_nickname);
        signText = (TextView) findViewById(R.id.chat_single_header_tx_sign);
        closeButton = (ImageView) findViewById(R.id.chat_single_header_bt_close);
        sendButton = (Button) findViewById(R.id.pop_message_btn_send);
        messageEdit = (EditText) findViewById(R.id.pop_message_edit);
        intoButton = (Button) findViewById(R.id.pop_message_btn_into);
        messageList = (ListView) findViewById(R.id.pop_message_listview);
        // Created before any message is loaded, because refreshPage later fills it through
        // addMessage; initLayout must therefore run before refreshPage.
        this.messageAdapter = new ChatMessageAdapter(this, 0, null, 1);
        this.messageList.setAdapter(this.messageAdapter);
        // A zero cache colour hint and no divider let rows sit directly on the window background.
        messageList.setCacheColorHint(0);
        this.messageList.setDivider(null);
    }


    /**
     * Accepts a message only if it belongs to currentContact. Category 0 matches peer id against
     * fid and must be visible. Other categories match by status: under the getBufferSize value the
     * sender uid is compared with gid; under the getServerPort value the delivery, ack and media
     * indexes are compared with deptId, classId and classType. Both group cases require event type
     * 0. Each accepted message is added, and ChatManager is notified.
     */
    public void onNewMessage(ImsMessage message) {
        if (message != null && currentContact != null) {
            if (message.getCategory() == 0) {
                if (message.getPeerId() == currentContact.getFid()) {
                    if (!message.isVisible()) {
                        return;
                    }
                    addMessage(message, this.currentContact.getType());
                    ChatManager.getInstance().notifyChanged();
                }
            } else {
                if (message.getStatus() == ConversationKey.getBufferSize()) {
                    if (message.getSenderUid() == this.currentContact.getGid()) {
                        if (message.getEventType() == 0) {
                            addMessage(message, this.currentContact.getType());
                            ChatManager.getInstance().notifyChanged();
                        }
                    }
                } else if (message.getStatus() == ConversationKey.getServerPort()) {
                    if (message.getEventType() == 0) {
                        if (message.getDeliveryIndex() == currentContact.getDeptId()
                                && message.getAckIndex() == currentContact.getClassId()
                                && message.getMediaIndex() == currentContact.getClassType()) {
                            addMessage(message, this.currentContact.getType());
                            ChatManager.getInstance().notifyChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the message from MessageQueue even when nothing ends up appended. Contact type 0
     * goes to appendMessageItem, types 1 to 3 go to addChatItem, and any other type appends
     * nothing. The adapter is then given the list again, refreshed, and its selection is set to
     * the item count to move to the newest rows.
     */
    public void addMessage(ImsMessage message, int type) {
        //如果消息为空，不提示
        if (message == null) {
            return;
        }

        //从消息队列中移除该消息
        MessageQueue.getInstance().remove(message);
        switch (type) {
            case 0:
                appendMessageItem(message);
                break;
            case 1:
            case 2:
            case 3:
                addChatItem(message);
                break;
        }
        this.messageAdapter.setMessages(this.messages);
        this.messageAdapter.refresh();
        this.messageList.setSelection(this.messageAdapter.getCount());
    }

    @Override
    protected boolean initContent(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws. After that,
        // views are looked up, listeners are bound and the page is filled from the queue; this
        // order matters because each step uses fields set by the one before it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.pop_message_activity);
        initLayout();
        bindListeners();
        refreshPage();
        return super.initContent(savedInstanceState);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        intoButton.setOnClickListener(this);
        messageList.setOnItemLongClickListener(new PopMessageLongClickListener(this));
    }

    /**
     * Saves the message before anything else, so a message is stored even when it is not shown.
     * Its second-based timestamp is multiplied by 1000L, for example 60 s becomes 60,000 ms; the
     * long literal keeps the product out of int overflow. Only event type 0 is appended. The
     * unread flag is 1 when the sender is ChatSdk.userId and 0 otherwise.
     */
    public void addChatItem(ImsMessage message) {
        message.saveToStore();

        ChatItem item = new ChatItem();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(1000L * message.getTimestamp());
        item.setCreateTime(calendar.getTime());
        item.setMessage(message);

        switch (message.getEventType()) {
            case 0:
                if (message.getSenderId() == ChatSdk.userId) {
                    item.setUnread(1);
                } else {
                    item.setUnread(0);
                }
                messages.add(item);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshPage();
    }

    /**
     * Only message types 0, 100, 200 and 20480 are saved and appended; any other type is neither
     * stored nor shown. Time and unread flag are set the same way as in addChatItem.
     */
    public void appendMessageItem(ImsMessage message) {
        switch (message.getMessageType()) {
            case 0:
            case 100:
            case 200:
            case 20480:
                Calendar calendar = Calendar.getInstance();
                ChatItem item = new ChatItem();
                message.saveToStore();
                calendar.setTimeInMillis(1000L * message.getTimestamp());
                item.setCreateTime(calendar.getTime());
                item.setMessage(message);
                if (message.getSenderId() == ChatSdk.userId) {
                    item.setUnread(1);
                } else {
                    item.setUnread(0);
                }
                if (messages != null) {
                    messages.add(item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-derives currentContact from the queue head and, if one is found, repaints the header and
     * pulls that contact's pending messages. Runs at creation, in loadData and for every new
     * intent.
     */
    public void refreshPage() {
        resolveContact();
        if (currentContact != null) {
            updateHeader();
            loadHistory();
        }
    }


    @Override
    public void onInitData() {
        super.onInitData();
        // The head is only peeked here. addMessage removes it once onNewMessage finds that it
        // matches currentContact.
        ImsMessage message = MessageQueue.getInstance().peek();
        if (message != null) {
            onNewMessage(message);
        }
    }

    /**
     * Category 0 builds a peer record from the peer id. In category 1, the getBufferSize status
     * builds from the sender uid. Under the getServerPort status, a nonzero delivery index wins;
     * otherwise a nonzero ack index is combined with the media index, so indexes 0, 7 and 2 give
     * newRecordWithSubtype(7, 2). If no branch matches, currentContact keeps its earlier value. An
     * empty queue runs the package check and finishes the activity.
     */
    protected void resolveContact() {
        ImsMessage message = MessageQueue.getInstance().peek();

        //定义联系人
        if (message != null) {
            switch (message.getCategory()) {
                case 0:
                    long fid = message.getPeerId();
                    currentContact = MessageRequestBuilder.getInstance().newRecordForPeer(fid);
                    break;
                case 1:
                    if (message.getStatus() == ConversationKey.getBufferSize()) {
                        long gid = message.getSenderUid();
                        currentContact = MessageRequestBuilder.getInstance().newRecordWithType1(gid);
                    } else {
                        if (message.getStatus() == ConversationKey.getServerPort()) {
                            deptId = message.getDeliveryIndex();
                            classId = message.getAckIndex();

                            if (deptId != 0) {
                                currentContact = MessageRequestBuilder.getInstance()
                                        .newRecordWithType2(deptId);
                            } else {
                                if (classId != 0) {
                                    classType = message.getMediaIndex();
                                    currentContact = MessageRequestBuilder.getInstance()
                                            .newRecordWithSubtype(classId, classType);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            PackageChecker.checkPackage(this, this.getPackageName());
            finish();
        }
    }

    /**
     * Also publishes the contact in the global ChatSdk.chatDataManager, which onDestroy resets to
     * null. Type 0 shows the user's face, resolved name and label by fid. Types 1 to 3 show the
     * group face from the full key and the resolved text. Type 1 uses the resolved title as the
     * sign line, while types 2 and 3 use a fixed label.
     */
    protected void updateHeader() {
        if (currentContact != null) {
            ChatSdk.chatDataManager = currentContact;
            if (currentContact.getType() == 0) {
                nicknameText.setText(TextUtil.formatText(TextResolverHolder.getInstance()
                        .resolveTextFromId(currentContact.getFid())));
                ImageDisplay.setImageByUid(faceImage, currentContact.getFid());
                signText.setText(TextUtil.formatText(TextResolverHolder.getInstance()
                        .resolveLabel(currentContact.getFid())));
            } else if (currentContact.getType() == 1) {
                GroupFaceHelper.setGroupFace(faceImage, currentContact.getFullKey());
                nicknameText.setText(TextUtil.formatText(TextResolverHolder.getInstance()
                        .resolveMessageText(currentContact)));
                signText.setText(TextUtil.formatText(TextResolverHolder.getInstance()
                        .resolveMessageTitle(currentContact)));
            } else if (currentContact.getType() == 2) {
                GroupFaceHelper.setGroupFace(faceImage, currentContact.getFullKey());

                nicknameText.setText(TextUtil.formatText(TextResolverHolder.getInstance()
                        .resolveMessageText(currentContact)));
                signText.setText("部门群");

            } else if (currentContact.getType() == 3) {
                GroupFaceHelper.setGroupFace(faceImage, currentContact.getFullKey());

                nicknameText.setText(TextUtil.formatText(TextResolverHolder.getInstance()
                        .resolveMessageText(currentContact)));
                signText.setText("部门群");
            }
        }
    }

    /**
     * Fetches the contact's queued messages with the taker that matches its type. Display mode is
     * 0 for type 0 and 1 for the others. Each message goes through addMessage, which also removes
     * it from the queue. ChatManager is notified and the list is scrolled to the end even when
     * nothing was found.
     */
    protected void loadHistory() {
        if (currentContact != null) {
            List list = null;
            if (currentContact.getType() == 0) {
                list = MessageQueue.getInstance()
                        .takeMessagesFromUser(currentContact.getFid(), false);
                messageAdapter.setDisplayMode(0);
            } else {
                if (currentContact.getType() == 1) {
                    list = MessageQueue.getInstance()
                            .takeMessagesFromGroup(currentContact.getGid(), false);
                    messageAdapter.setDisplayMode(1);
                } else if (currentContact.getType() == 2) {
                    list = MessageQueue.getInstance()
                            .takeMessagesByType(currentContact.getDeptId(), false);
                    messageAdapter.setDisplayMode(1);
                } else if (currentContact.getType() == 3) {
                    list = MessageQueue.getInstance().takeMessagesByTypeAndSub(
                            currentContact.getClassId(), currentContact.getClassType(), false);
                    messageAdapter.setDisplayMode(1);
                }
            }

            int count;
            if (list != null && list.size() != 0) {
                count = list.size();
                for (int i = 0; i <= count - 1; i++) {
                    ImsMessage message = (ImsMessage) list.get(i);
                    int type = currentContact.getType();
                    addMessage(message, type);
                }
            }
            ChatManager.getInstance().notifyChanged();
            messageAdapter.refresh();
            this.messageList.setSelection(messageAdapter.getCount());
        }
    }

    /**
     * Puts the contact's identifying value under a key chosen by its type, then adds the whole
     * contact and the current draft text as "content". The activity finishes after starting
     * ChatActivity, so the pop-up does not remain underneath it.
     */
    protected void openChatActivity() {
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        if (currentContact != null) {
            switch (currentContact.getType()) {
                case 0:
                    bundle.putLong("fid", currentContact.getFid());
                    break;
                case 1:
                    bundle.putLong("gid", currentContact.getGid());
                    break;
                case 2:
                    bundle.putInt("deptid", currentContact.getDeptId());
                    break;
                case 3:
                    bundle.putInt("classid", currentContact.getClassId());
                    bundle.putInt("classType", currentContact.getClassType());
                    break;
                default:
                    break;
            }
            bundle.putSerializable("contact", currentContact);
        }

        intent.putExtras(bundle);
        intent.putExtra("returnMainFrameFlag", "");
        intent.putExtra("content", messageEdit.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Nothing is sent without a contact or with empty text. The body is the emoji-decoded text,
     * the time is in seconds (1,234,567 ms gives 1,234), and a fresh key from NetworkUtil
     * identifies the message. The message is shown through addMessage before sending. If the send
     * call returns false, its key is remembered and the list is redrawn. Types 1 to 3 are also
     * handed to ChatSessionManager. The input is cleared whatever the send result.
     */
    protected void sendMessage() {
        if (currentContact != null && !messageEdit.getText().toString().equals("")) {
            ImsMessage message = new ImsMessage();
            String str = messageEdit.getText().toString();
            message.setBody(MessageParser.getInstance().decodeEmoji(str));
            message.setTimestamp((int) (System.currentTimeMillis() / 1000L));

            String key = NetworkUtil.generateKey();
            message.setMessageKey(key);
            message.setMsgType(currentContact.getType());
            switch (currentContact.getType()) {
                case 0:
                    message.setServerId(currentContact.getFid());
                    message.setSenderId(ChatSdk.userId);
                    addMessage(message, currentContact.getType());
                    if (!MessageSender.getInstance()
                            .sendMessage(0, currentContact.getFid(), message)) {
                        rememberMessage(key);
                        messageAdapter.refresh();
                        messageList.setSelection(messageAdapter.getCount());
                    }
                    break;
                case 1:
                    message.setSenderId(ChatSdk.userId);
                    message.setFileName(currentContact.getTargetKey());
                    addMessage(message, currentContact.getType());
                    // Type 1 sends with the getBufferSize value, and types 2 and 3 send with the
                    // getServerPort value; these are the same values onNewMessage uses to tell
                    // incoming group messages apart.
                    if (!GroupManager.getInstance()
                            .sendChatMessage(currentContact.getTargetKey(),
                                    ConversationKey.getBufferSize(), 0, 0, message)) {
                        rememberMessage(key);
                        messageAdapter.refresh();
                        messageList.setSelection(messageAdapter.getCount());
                    }
                    ChatSessionManager.getInstance().sendMessage(currentContact, message);
                    break;
                case 2:
                case 3:
                    message.setSenderId(ChatSdk.userId);
                    message.setFileName(currentContact.getTargetKey());
                    addMessage(message, currentContact.getType());
                    if (!GroupManager.getInstance()
                            .sendChatMessage(currentContact.getTargetKey(),
                                    ConversationKey.getServerPort(),
                                    0, 0, message)) {
                        rememberMessage(key);
                        messageAdapter.refresh();
                        this.messageList.setSelection(messageAdapter.getCount());
                    }
                    ChatSessionManager.getInstance().sendMessage(currentContact, message);
                    break;
                default:
                    break;
            }
            messageEdit.setText("");
        }
    }

    @Override
    public void onSetup() {
        messageAdapter.refresh();
    }

    @Override
    public void onClick(View view) {
        // Close and send are exclusive branches. The into button is checked separately, but the
        // ids differ, so each click runs a single action.
        int id = view.getId();
        if (id == R.id.chat_single_header_bt_close) {
            finish();
        } else if (id == R.id.pop_message_btn_send) {
            sendMessage();
        }

        if (id == R.id.pop_message_btn_into) {
            openChatActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the global contact set by updateHeader before the base class tears down.
        ChatSdk.chatDataManager = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the shared audio recorder whenever the window leaves the foreground.
        AudioRecorder.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pulls any messages queued for this contact since the last load.
        if (currentContact != null) {
            loadHistory();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Guards against a start before initLayout has created the adapter.
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Notifies the adapter on every focus change so its rows are redrawn with current data.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }
}
