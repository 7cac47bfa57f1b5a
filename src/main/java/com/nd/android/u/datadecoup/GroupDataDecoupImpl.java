/*
 * Handles group and notification events from the messaging layer. Most callbacks forward their
 * arguments to CommandSender or GroupCache, or pass bundle fields on only when both groupKey and
 * groupType are present. Incoming group messages go through saveGroupRecord, which rejects
 * duplicates and writes either a group record or a chat session row. Only a stored message is
 * dispatched to ChatMessageDispatcher and acknowledged, while the account's own message in the
 * open conversation is acknowledged without storing. Member-count changes match a pending
 * status-map entry against the second group list in ChatSessionManager and delete that member from
 * the cache.
 */
package com.nd.android.u.datadecoup;

import android.os.Bundle;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageHandler;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.msgdispatch.ChatMessageDispatcher;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.config.service.NotificationCallback;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.logging.Log2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GroupDataDecoupImpl implements NotificationCallback {
    
    /**
     * Stores one incoming message and returns whether it was written. sendType 0 builds a
     * ChatMessage for the group record table, and any other value builds a ChatSession for the
     * chat record table. time is in seconds, and 0 means the current time is used.
     */
    private boolean saveGroupRecord(String body, int flag, long date, int sendType, int time, long group_id, String uid) {
        
        Calendar cal = Calendar.getInstance();
        // Multiplying by 1000L widens to long first, so 3,000,000 seconds becomes 3,000,000,000 ms
        // without the int overflow a plain 1000 would cause.
        cal.setTimeInMillis(time * 1000L);
    
        if (sendType == 0) {
            // A non-null uid with a stored (date, group_id, uid) match is rejected as a duplicate;
            // a null uid skips the check.
            if(uid != null && DataManager.getInstance().getGroupRecordDao().hasMessage(date, group_id, uid)){
            	Log2.e("GroupDataDecoupImpl", "Receive duplicate group messages");
            	return false;
            }
            
        	ChatMessage message = new ChatMessage();
    
            message.setPath(body);
            message.setSendType(sendType);
            message.setFlag(flag);
            message.setSubType(0);
            // The group id field takes the current conversation id, while group_id is stored
            // through setMsgId.
            message.setGroupId(ChatSessionManager.getInstance().getConversationId());
            
            message.setExtra(CommonUtil.generateUuid());
            message.setMsgId(group_id);
            message.setContent(uid);
            message.setTimestamp(date);
            
            if (time == 0) {
                message.setDate(Calendar.getInstance().getTime());
            } else {
    
                try {
                    message.setDate(new Date(time * 1000L));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    
            // insert returns -1 on failure. If the row is still absent, one retry decides the
            // result; if it is already present, the method falls through to return true.
            if (DataManager.getInstance().getGroupRecordDao().insert(message) == -1L
                    && !DataManager.getInstance().getGroupRecordDao().hasMessage(date, group_id, uid)) {
            	 Log2.e("GroupDataDecoupImpl", "addgroupmsg failure");
                return (DataManager.getInstance().getGroupRecordDao().insert(message) != -1L);
            }
            
        } else {
        	if(uid != null && DataManager.getInstance().getChatRecordDao().hasMessage(date, group_id, uid)){
        		Log2.e("GroupDataDecoupImpl", "Receive duplicate group messages");
        		return false;
        	}
        	
       
            ChatSession gmessage = new ChatSession();
            
            gmessage.setAvatar(CommonUtil.generateUuid());
            gmessage.setLastContent(body);
            gmessage.setMsgType(sendType);
            gmessage.setStatus(flag);
            gmessage.setUpdateTime(date);
            gmessage.setLevel(0);
            gmessage.setLastMsgId(ChatSessionManager.getInstance().getConversationId());
            gmessage.setSessionId(group_id);
            gmessage.setTitle(uid);
            if (time == 0) {
                gmessage.setLastTime(Calendar.getInstance().getTime());
            } else {
    
                try {
                    gmessage.setLastTime(new Date(time * 1000L));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // In this branch a failed insert returns false when the row already exists; otherwise
            // a single retry decides the result.
            if (DataManager.getInstance().getChatRecordDao().insertRecord(gmessage) == -1L) {
            	Log2.e("GroupDataDecoupImpl", "addgroupmsg failure");
            	
                return !DataManager.getInstance().getChatRecordDao().hasMessage(date, group_id, uid)
                        && DataManager.getInstance().getChatRecordDao().insertRecord(gmessage) != -1L;
            }
        }
        
        return true;
    }
    
    @Override
    public void onCountChanged(int nSeq) {
    
        // The status-map entry for nSeq holds a comma-separated uid and gid and is removed as soon
        // as it is read, so each sequence is handled once. An absent entry does nothing.
        String ids = (String) ChatSessionManager.getInstance().getStatusMap().get(nSeq);
        
        if (ids != null) {
        	ChatSessionManager.getInstance().getStatusMap().remove(nSeq);
            String[] array = CommonUtil.splitString(ids, ",");
            
            long uid = CommonUtil.parseLongSafe(array[0]);// 用户id和群id
            long gid = CommonUtil.parseLongSafe(array[1]);
            
            // Only the group list at index 1 is searched, and nothing happens when the uid equals
            // the current conversation id.
            if (ChatSessionManager.getInstance().getGroups() != null && ChatSessionManager.getInstance().getGroups().size() > 1) {
                if (ChatSessionManager.getInstance().getGroups().get(1).getItems() != null) {
                    if (uid != ChatSessionManager.getInstance().getConversationId()) {
                        for (GroupInfo group : (List<GroupInfo>) ChatSessionManager.getInstance().getGroups().get(1).getItems()) {
                            if (group.getGroupId() == gid) {
                                // This FriendInfo is only a probe for List.remove, which matches
                                // by equals, so a loaded member is removed only if it equals this
                                // probe.
                                FriendInfo info = new FriendInfo();
                                info.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
                                info.setUpdateTime(gid);
                                info.setUid(uid);
                                info.setRole(0);
                                
                                UserManager.getInstance().getUser(uid);
                                if (group.loadMembers() != null) {
                                    group.loadMembers().remove(info);
                                }
                                
                                // Cache deletion and command 65063 run for every group whose id
                                // matches gid, even when no members were loaded.
                                CloudServiceLocator.getInstance().getCacheService()
                                        .deleteMember(ChatSessionManager.getInstance().getConversationId(), uid, gid);

                                ChatBroadcaster.getInstance().sendCmd65063();
                            }
                        }
                    }
                }
                
            }
        }
    }
    
    @Override
    public void onIdReceived(long id) {

        CommandSender.getInstance().sendLong(id);
    }
    
    @Override
    public void onEntryAdded(long msgid, long t, long f, String uid, String text, int esize) {
    
        // The download URL is sent before the (msgid, t, f) acknowledgement.
        MessageHandler.sendDownloadUrl(msgid, f, uid, text, esize);
        CommandSender.getInstance().sendThreeLongs(msgid, t, f);
    }
    
    @Override
    public void onBundleNotified(final Bundle b) {
    
        FriendStatusCache.getInstance().applyBundle(b);
        ChatBroadcaster.getInstance().sendCmd11009();
    }
    
    @Override
    public void onBundleNotifiedWithCode(final Bundle b, final int nSeq) {
    
        // Bundles missing either groupKey or groupType are ignored.
        if (b.containsKey("groupKey") && b.containsKey("groupType")) {
            String groupKey = b.getString("groupKey");
            int groupType = b.getInt("groupType");
            GroupCache.getInstance().handleMessageNotify(groupKey, groupType, nSeq);
        }
    }
    
    @Override
    public void onNamedCodeNotified(String name, int action) {
    
        CommandSender.getInstance().sendStringInt(name, action);
    }
    
    @Override
    public void onNamedCodeTimed(String name, int time, long action) {
    
        CommandSender.getInstance().sendStringIntAckLong(name, time, action);
    }
    
    @Override
    public void onDetailedEntry(String body, int ct, long date, int time, int flag, long groupId, long send_from, String uid, boolean getFlag) {
        // A message whose sender equals the logged-in account and whose group is the open
        // conversation is acknowledged but neither stored nor dispatched.
        if (ChatSessionManager.getInstance().getAccount() != null
                && send_from == Long.valueOf(ChatSessionManager.getInstance().getAccount())
                        .longValue() && ChatSessionManager.getInstance().getConversationId() == groupId) {
            CommandSender.getInstance().sendStringIntLong(body, ct, date);

            return;
        }

        // A message that saveGroupRecord rejects, whether as a duplicate or after a failed insert,
        // is neither dispatched nor acknowledged.
        if (saveGroupRecord(body, ct, date, time, flag, groupId, uid)) {
            ChatMessageDispatcher.handleNotice(MessageConverter.createTextMessage(ct, body, groupId,
                    time, flag, uid), getFlag);
            
            CommandSender.getInstance().sendStringIntLong(body, ct, date);
        }
    }
    
    @Override
    public void onTimedRangeNotified(String text, int status, long groupId, long from_uid, long time) {
    
        CommandSender.getInstance().sendStringIntThreeLongs(text, status, groupId, from_uid, time);
    }
    
    @Override
    public void onNamedIdNotified(String action, long id) {
    
        // action carries the group id as decimal text. A null action is ignored, and non-numeric
        // text throws NumberFormatException.
        if (action != null) {
            long groupId = Long.valueOf(action).longValue();
            GroupCache.getInstance().removeMember(groupId, id);
        }
    }
    
    @Override
    public void onNamedIdCodeNotified(String id, long action, int type) {
    
        GroupCache.getInstance().handleMessageNotify(id, action, type);
    }
    
    @Override
    public void onNamedEntryNotified(String init, long id, int sendFrom, int sendType, int first, String title) {
        
    	// Only event codes 10007 and 10008 build a notice; any other code is ignored.
    	switch (first) {
			case 10007:
			case 10008:
				 ImsMessage sysMessage = new ImsMessage();
                 sysMessage.setFileName(init);
                 sysMessage.setCategory(1);
                 sysMessage.setStatus(0);
                 sysMessage.setFileName(init);
                 sysMessage.setEventType(first);
                 sysMessage.setSenderId(id);
                 sysMessage.setLocalUrl(title);
                 sysMessage.setRequestType(sendFrom);
                 sysMessage.setResultCode(sendType);     //取用resultCode字段通知消息的结果
    			 
                 if (init != null) {
                     // A non-null init must parse as a long, because Long.valueOf otherwise throws
                     // NumberFormatException and the notice is never dispatched.
                     Long.valueOf(init).longValue();
                     sysMessage.setFileName(init);
                 }
    		     ChatMessageDispatcher.receiveNotice(sysMessage);
		}
    }
    
    @Override
    public void onNamedRangeNotified(String init, long msgId, long entityId, int action) {
    
        // An entityId of 0 falls back to the current conversation id. Action 0 routes to
        // handleMemberJoin, and any other value routes to handleMemberKicked.
        if ((long) entityId == 0) {
            entityId = ChatSessionManager.getInstance().getConversationId();
        }
        
        if (action == 0) {
            GroupCache.getInstance().handleMemberJoin(init, msgId, entityId);
        } else {
            GroupCache.getInstance().handleMemberKicked(init, msgId, entityId);
        }
    }
    
    @Override
    public void onTextPairNotified(String init, String tid) {
    
        GroupCache.getInstance().updateGroupInfo(init, tid);
        ChatBroadcaster.getInstance().sendCmd10003();
        
    }
    
    @Override
    public void onBundleReceivedWithCode(final Bundle b, final int nSeq) {
    
        if (b.containsKey("groupKey") && b.containsKey("groupType")) {
            String groupKey = b.getString("groupKey");
            int groupType = b.getInt("groupType");
            GroupCache.getInstance().handleNotifyOptions(groupKey, groupType, nSeq);
        }
    }
    
    @Override
    public void onNamedCodeReceived(String action, int ct) {
    
        // Only code 10001 produces a notice. action + "" turns a null action into the text "null".
        switch (ct) {
            case 10001:
                
                ImsMessage offMessage = new ImsMessage();
                offMessage.setFileName(action + "");
                offMessage.setCategory(1);
                offMessage.setEventType(ct);
                
                ChatMessageDispatcher.receiveNotice(offMessage);
                break;
        }
    }
    
    @Override
    public void onNamedCodeTimedReceived(String init, int ct, long msgId) {
    
        CommandSender.getInstance().sendStringIntFlagLong(init, ct, msgId);
    }
    
    @Override
    public void onBundleUpdated(final Bundle b, int seq) {
    
        // Only groupKey is read, but groupType must still be present for the result to be handled.
        if (b.containsKey("groupKey") && b.containsKey("groupType")) {
            String groupKey = b.getString("groupKey");
            GroupCache.getInstance().handleQuitGroupResult(groupKey, seq);
        }
    }
    
    @Override
    public void onBundleRemoved(final Bundle b, int seq) {
    
        if (b.containsKey("groupKey") && b.containsKey("groupType")) {
            String groupKey = b.getString("groupKey");
            int groupType = b.getInt("groupType");
            GroupCache.getInstance().requestGroupInfo(groupKey, groupType, seq);
        }
    }
    
}
