/*
 * Routes incoming IMS messages by category: chat messages go through receiveChat and storeChat,
 * and notices go through receiveNotice and handleNotice. Both paths can defer a message. If the
 * peer user or the sender's group is not available yet, a callback is registered and the method
 * returns, and the callback later feeds the same message back into dispatch. Handled messages are
 * passed to the chat session manager, added to the message queue, written as chat records where
 * needed, and followed by a sendCmd31 broadcast and, in some cases, a notification. Because of
 * these replays a message can pass through the dispatcher more than once.
 */
package com.nd.android.u.cloud.msgdispatch;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.ContactResolver;
import com.nd.android.u.cloud.cache.ResultLoader;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.text.CommonUtil;

public class ChatMessageDispatcher {
	
	/**
	 * Only category 0 (chat) and 1 (notice) are routed; any other value is dropped silently.
	 */
	public static void dispatch(ImsMessage dto) {
		if(dto.category == 0){
			receiveChat(dto);
		}
		else if(dto.category == 1){
			receiveNotice(dto);
		}
	}
	
	/**
	 * When the preference is disabled, nothing happens. Otherwise the message is resent, queued,
	 * optionally notified within the receive period, and broadcast.
	 */
	public static void dispatchAndRefresh(ImsMessage dto, boolean showNotification) {
    	// The key joins conversation id, app id and app code, for example "12-1-345" (the key
    	// AppSettingActivity writes); a missing preference counts as enabled.
    	if (PreferenceHelper.getInstance(OapApplication.getAppContext()).getBoolean(com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().getConversationId() + "-" + dto.getAppId() + "-" + dto.getPermCode(), true))
        {
    		ChatSessionManager.getInstance().resendMessage(dto);
    		MessageQueue.getInstance().add(dto);
    		if(showNotification && CommonUtil.isInReceivePeriod())
    			ChatManager.getInstance().notifyChanged();
    		ChatBroadcaster.getInstance().sendCmd31();
    	}
	}
	
	public static void receiveChat(ImsMessage dto){
		if(dto == null)
			return;
		
		// The app and permission codes are prefetched before storing, for every non-null chat
		// message.
		ResultLoader.getInstance().prefetch(dto.getAppId(), dto.getPermCode());
		storeChat(dto, true);
	}
	
	public static void storeChat(ImsMessage dto, boolean showNotification) {
		long peerId = dto.getPeerId();
        // The callback is handed to loadUser. A null result stops this call, and the callback
        // dispatches the message again once onUserInfo fires.
        UserInfoCallback callback = new UserInfoCallback(dto);
        
        OapUser user = UserManager.getInstance().loadUser(dto.getPeerId(), callback);
        if (null == user){			
			return;
		}
        
		// Types 0, 564 and 20480 go to the peer session. Type 1 also adds the user to group 0 of
		// the list cache. Types 3, 4 and 65 are sent untyped. Type 100 is gated by the same
		// preference as dispatchAndRefresh. Any other type is only queued.
		switch(dto.getMessageType()){
			case 0:
			case 564:
			case 20480:	{
				ChatSessionManager.getInstance().sendToPeer(peerId, dto);
				break;
			}
			case 1:{
				com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().getListCache().addMemberToGroup(0, dto.getPeerId(), user);
				ChatSessionManager.getInstance().sendUntyped(dto);				
				ChatBroadcaster.getInstance().sendCmd31();
				break;
			}
			case 3:
			case 4:
			case 65:{
				ChatSessionManager.getInstance().sendUntyped(dto);
				break;
			}			
			case 100:{
				if(PreferenceHelper.getInstance(OapApplication.getAppContext()).getBoolean(com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().getConversationId() + "-" + dto.getAppId() + "-" + dto.getPermCode(), true))
	        	{
					ChatSessionManager.getInstance().resendMessage(dto);		        		
					ChatBroadcaster.getInstance().sendCmd31();
					// The break sits inside the enabled branch; a disabled preference returns
					// before the message is queued or notified.
					break;
	        	}
				else 
					return;
			}
			default:
				break;
		}
		
		// Every message that reaches this point is queued; only a type 100 message with its
		// preference disabled skips it.
		MessageQueue.getInstance().add(dto);
		if(showNotification && CommonUtil.isInReceivePeriod())
			ChatManager.getInstance().notifyChanged();
		// 弹窗提醒 (popup_reminder 1): with no chat screen open, a new chat message (the peer-session kinds;
		// friend requests/answers are system messages) inside the receive period opens the pop-up window.
		int kind = dto.getMessageType();
		if(showNotification && (kind == 0 || kind == 564 || kind == 20480)
				&& CommonUtil.isInReceivePeriod() && com.nd.android.u.chat.ChatSdk.chatDataManager == null
				&& com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().getUserInfo() != null
				&& com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().getUserInfo().getPopupReminder() == 1)
			OapApplication.getAppContext().startActivity(new android.content.Intent(OapApplication.getAppContext(),
					com.nd.android.chat.ui.PopMessageActivity.class).setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	public static void receiveNotice(ImsMessage dto){
		if(dto == null)
			return;
		
		ResultLoader.getInstance().prefetch(dto.getAppId(), dto.getPermCode());
		// Notices go through this entry with notification off, so saveMessage never calls
		// notifyChanged for them.
		handleNotice(dto, false);
	}
	
	public static void handleNotice(ImsMessage imsMsg, boolean blnShowNotify){
		// A fresh timestamp in seconds and a new key are set on every pass, so a notice replayed
		// by its callback gets new values each time.
		imsMsg.setTimestamp((int)(System.currentTimeMillis() / 1000));
		imsMsg.setMessageKey(CommonUtil.generateUuid());
		
		GroupInfo group = CloudServiceLocator.getInstance().getRequestService().findGroup(imsMsg.getSenderUid());
		// The stored group must exist and carry the sender's id. Otherwise the notice is parked
		// with ContactResolver and processing stops, including the final broadcast.
		if (group == null || group.getGroupId() != imsMsg.getSenderUid())
		{
			GroupInfoCallback callback = new GroupInfoCallback(imsMsg);
            
			ContactResolver.getInstance().addCallback(imsMsg.getSenderUid(), callback);
            return;	
		}
		
    	if (null != imsMsg)
    	{
			switch(imsMsg.getEventType()){
			case 0:
				// Event 0 is a group chat message, handed to saveMessage with this call's
				// notification flag.
				saveMessage(imsMsg, blnShowNotify);
				break;
			case 10001:				
				// Events 10001, 10007 and 10008 run only when the queue does not already contain
				// the message, which keeps a replayed notice from being added twice.
				if (!MessageQueue.getInstance().contains(imsMsg))
	            {
					// For a dissolved group the cache entry is dropped before the notice text is
					// built and stored in the url field.
					GroupCache.getInstance().removeGroup(imsMsg.getSenderUid());
					
					String currContent = String.format("\"%s(%s)\"\u8be5\u7fa4\u5df2\u89e3\u6563", TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid());
					imsMsg.setUrl(currContent);
					MessageQueue.getInstance().add(imsMsg);	
					ChatSession session = MessageConverter.toRecord(imsMsg);
					DataManager.getInstance().getChatRecordDao().insertRecord(session);
					ChatSessionManager.getInstance().sendUntyped(imsMsg);
	            }
				break;
			case 10002:
			case 10003:
			case 10004:
			case 10005:
				// Events 10002 to 10005 are recorded and sent untyped without being queued or
				// notified, and this broadcast runs in addition to the one at the end of the
				// method.
				ChatBroadcaster.getInstance().sendCmd31();
				{
					ChatSession session = MessageConverter.toRecord(imsMsg);
					DataManager.getInstance().getChatRecordDao().insertRecord(session);
					ChatSessionManager.getInstance().sendUntyped(imsMsg);
				}
				break;
			case 10006:
			case 10009:
				// Events 10006 and 10009 are queued and notified with no contains check, so a
				// repeated message is added again.
				MessageQueue.getInstance().add(imsMsg);
				ChatManager.getInstance().notifyChanged();
				{
					ChatSession session = MessageConverter.toRecord(imsMsg);
					DataManager.getInstance().getChatRecordDao().insertRecord(session);
					ChatSessionManager.getInstance().sendUntyped(imsMsg);
				}
				break;
			case 10007:
					
				if (!MessageQueue.getInstance().contains(imsMsg))
	            {
	        		
	                MessageQueue.getInstance().add(imsMsg);
	                ChatManager.getInstance().notifyChanged();
	                // Request type 1 selects the invitation text and any other type selects the
	                // application text. Both name the peer first, then the group.
	                if (imsMsg.getRequestType() == 1)
	                {
	                	String currContent = String.format("\u4f60\u7684\u597d\u53cb\"%s(%s)\" \u9080\u8bf7\u60a8\u52a0\u5165\u7fa4 \"%s(%s)\"", 
	                			TextResolverHolder.getInstance().resolveName(imsMsg.getPeerId()), imsMsg.getPeerId(),
	                			TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid());
	                	imsMsg.setUrl(currContent);
	                }
	                else
	                {
	                	String currContent = String.format("\u4f60\u7684\u597d\u53cb\"%s(%s)\" \u7533\u8bf7\u52a0\u5165\u7fa4 \"%s(%s)\"", 
	                			TextResolverHolder.getInstance().resolveName(imsMsg.getPeerId()), imsMsg.getPeerId(),
	                			TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid());
	                	imsMsg.setUrl(currContent);
	               	
	                }
					ChatSession session = MessageConverter.toRecord(imsMsg);
					DataManager.getInstance().getChatRecordDao().insertRecord(session);
					ChatSessionManager.getInstance().sendUntyped(imsMsg);
	            }
				break;
			case 10008:
				if (!MessageQueue.getInstance().contains(imsMsg))
	            {
					// Request type and result code pick one of four texts. For request type 1 the
					// peer is named first; otherwise the group is named first.
					if (imsMsg.getRequestType() == 1)
		            {
		            	if (imsMsg.getResultCode() == 1)
		            	{
		            		String currContent = String.format("\u4f60\u7684\u597d\u53cb\"%s(%s)\"\u5df2\u540c\u610f\u52a0\u5165\u7fa4\"%s(%s)\"", 
		                			TextResolverHolder.getInstance().resolveName(imsMsg.getPeerId()), imsMsg.getPeerId(),
		                			TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid());
		                	imsMsg.setUrl(currContent);
		            		
	                    }
	                    else
	                    {
	                    	String currContent = String.format("\u4f60\u7684\u597d\u53cb\"%s(%s)\"\u5df2\u62d2\u7edd\u52a0\u5165\u7fa4\"%s(%s)\"", 
		                			TextResolverHolder.getInstance().resolveName(imsMsg.getPeerId()), imsMsg.getPeerId(),
		                			TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid());
		                	imsMsg.setUrl(currContent);
		            		
	                    }
	                }
	                else 
	                {
	                	if (imsMsg.getResultCode() == 1)
	                    {
	                		String currContent = String.format("\"%s(%s)\"\u7ba1\u7406\u4eba\u5458\"%s(%s)\"\u5df2\u901a\u8fc7\u4f60\u52a0\u7fa4\u7684\u8bf7\u6c42", 
		                			TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid(),
		                			TextResolverHolder.getInstance().resolveName(imsMsg.getPeerId()), imsMsg.getPeerId());
		                	imsMsg.setUrl(currContent);
		            		
	                        // Only an approved request that is not of type 1 adds the looked-up
	                        // group to the cache and notifies listeners.
	                        GroupCache.getInstance().addGroupAndNotify(group);
	                    }
	                    else
	                    {
	                    	String currContent = String.format("\"%s(%s)\"\u7ba1\u7406\u4eba\u5458\"%s(%s)\"\u5df2\u62d2\u7edd\u4e86\u4f60\u52a0\u7fa4\u7684\u8bf7\u6c42", 
		                			TextResolverHolder.getInstance().resolveDisplayText(imsMsg.getSenderUid()), imsMsg.getSenderUid(),
		                			TextResolverHolder.getInstance().resolveName(imsMsg.getPeerId()), imsMsg.getPeerId());
		                	imsMsg.setUrl(currContent);
		            		
	                    }
	                }
	                MessageQueue.getInstance().add(imsMsg);
	                ChatManager.getInstance().notifyChanged();
					ChatSession session = MessageConverter.toRecord(imsMsg);
					DataManager.getInstance().getChatRecordDao().insertRecord(session);
					ChatSessionManager.getInstance().sendUntyped(imsMsg);
	            	
	            }
				break;
			default:
				break;
				
			}
    	}
    	// Every notice that passes the group check ends with this broadcast, whatever its event
    	// type.
    	ChatBroadcaster.getInstance().sendCmd31();
	}
	
	public static void saveMessage(ImsMessage imsMsg, boolean blnShowNotify){
		UserManager userManager = UserManager.getInstance();

		// The lookup uses the peer id, but loading uses the sender id; for a message this user
		// sent they differ, so the replay can return here again while the peer stays uncached.
		OapUser user = userManager.getUser(imsMsg.getPeerId());
		if (user == null)
		{
			UserInfoCallback callback = new UserInfoCallback(imsMsg);

			userManager.loadUser(imsMsg.getSenderId(), callback);
			return;
		}
		
		// Status 0 is queued and sent to the sender's group. Status 10 is queued and then sent by
		// delivery index, by ack and media index, or both, each only when its index is non-zero.
		// Other statuses are not queued but still broadcast.
		if(imsMsg.getStatus() == 0) {
			MessageQueue.getInstance().add(imsMsg);
			ChatSessionManager.getInstance().sendToGroup(imsMsg.getSenderUid(), imsMsg);
		}
		else if(imsMsg.getStatus() == 10) {
			MessageQueue.getInstance().add(imsMsg);
			int mediaType = imsMsg.getDeliveryIndex();
			if (mediaType != 0)
			{        		
				ChatSessionManager.getInstance().sendByIdType2(mediaType, imsMsg);
			}
			
			int key = imsMsg.getAckIndex();
			if (key != 0)
			{
				int type = imsMsg.getMediaIndex();
				ChatSessionManager.getInstance().sendSubtypedMessage(key, type, imsMsg);
			}
		}

		if(blnShowNotify && CommonUtil.isInReceivePeriod())
			ChatManager.getInstance().notifyChanged();
		ChatBroadcaster.getInstance().sendCmd31();
    }
}
