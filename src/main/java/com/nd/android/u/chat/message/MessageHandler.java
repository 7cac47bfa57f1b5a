/*
 * Routes ImsMessages in two ways. Category 0 is switched on message type, and category 1 is
 * switched on event type after stamping a time and a new key. Depending on the case, a handler
 * adds the message to MessageQueue, stores a row built by MessageConverter.toRecord, forwards the
 * message through ChatSessionManager, refreshes ChatManager and broadcasts. Group notices rewrite
 * url into display text before toRecord, so the stored title carries that text. The two download
 * methods send a type 20480 message whose url is built from AppConfig.shareFileServiceUrl, the
 * file id and the file key.
 */
package com.nd.android.u.chat.message;

import android.util.Log;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.provider.AllowFilterHolder;
import com.nd.android.u.chat.provider.BlockFilterHolder;
import com.nd.android.u.chat.provider.TextResolverHolder;

public class MessageHandler
{
	/**
	 * First tries to write the download url into the existing chat record. Only when the DAO
	 * reports no update is a new type 20480 message sent. That message carries msgId in timestamp2
	 * and the url as both text and url. A successful send refreshes ChatManager and broadcasts.
	 */
	public static void sendDownloadUrl(long peerId, long msgId, String shareFileId, String shareFileKey, int timestamp) {
		String url = String.format("%sofs/down.php?uid=%s&k=%s",
				AppConfig.shareFileServiceUrl, shareFileId, shareFileKey);
		if(DataManager.getInstance().getChatRecordDao().updateFileUrl(msgId, peerId, url)) {
			Log.v("MessageHandler", "msgid:" + msgId + " fid:" + peerId + " url:" + url);
		} else {
			ImsMessage outgoingMessage = new ImsMessage();
			outgoingMessage.setServerId(ChatSdk.userId);
			outgoingMessage.setSenderId(peerId);
			outgoingMessage.setMessageType(20480);
			outgoingMessage.setTimestamp(timestamp);
			outgoingMessage.setTimestamp2(msgId);
			outgoingMessage.setText(url);
			outgoingMessage.setUrl(url);
			
			if (MessageSender.getInstance().send(outgoingMessage))
			{
				ChatManager.getInstance().refresh();
				ChatBroadcaster.getInstance().sendCmd31();
			}
		}
	}
	
	/**
	 * Unlike sendDownloadUrl, this always sends and never tries the DAO update first. It refreshes
	 * only when isNeedNotify is true, and it never broadcasts.
	 */
	public static void sendDownloadUrlAndNotify(long peerId, long msgId, String shareFileId, String shareFileKey, int timestamp
			, boolean isNeedNotify) {
		String url = String.format("%sofs/down.php?uid=%s&k=%s", 
				AppConfig.shareFileServiceUrl, shareFileId, shareFileKey);
		ImsMessage outgoingMessage = new ImsMessage();
		outgoingMessage.setServerId(ChatSdk.userId);
		outgoingMessage.setSenderId(peerId);
		outgoingMessage.setMessageType(20480);
		outgoingMessage.setTimestamp(timestamp);
		outgoingMessage.setTimestamp2(msgId);
		outgoingMessage.setText(url);
		outgoingMessage.setUrl(url);
		
		if (MessageSender.getInstance().send(outgoingMessage))
		{
			if(isNeedNotify){
				ChatManager.getInstance().refresh();
			}
		}
	}
	
	/**
	 * Any category other than 0 or 1 is ignored.
	 */
	public static void dispatchMessage(ImsMessage message)
	{
		if (message.category == 0)
		{
			handleMessageByType(message);
		}
		else if (message.category == 1)
		{
			handleIncoming(message);
		}
	}

	/**
	 * A message that canShowFor rejects returns before any refresh. Type 1 is forwarded and queued
	 * only when checkBlocked returns true. Any type not listed still reaches the refresh at the
	 * end.
	 */
	public static void handleMessageByType(ImsMessage message)
	{
		long peerUid = message.getPeerId();
		if (!TextResolverHolder.getInstance().canShowFor(message.getPeerId(), message))
		{
			return;
		}
		switch (message.getMessageType())
		{
		case 1:
			if (BlockFilterHolder.getInstance().checkBlocked(peerUid))
			{
				ChatSessionManager.getInstance().sendUntyped(message);
				ChatBroadcaster.getInstance().sendCmd31();
				MessageQueue.getInstance().add(message);
			}
			break;
		case 0:
		case 564:
		case 20480:
			ChatSessionManager.getInstance().sendToPeer(peerUid, message);
			MessageQueue.getInstance().add(message);
			break;
		case 3:
		case 4:
		case 65:
			ChatSessionManager.getInstance().sendUntyped(message);
			MessageQueue.getInstance().add(message);
			break;
		}
		ChatManager.getInstance().refresh();
	}

	public static void handleIncoming(ImsMessage message)
	{
		// The arrival time in seconds and a new message key overwrite what the message carried,
		// before filtering.
		message.setTimestamp((int) (System.currentTimeMillis() / 1000L));
		message.setMessageKey(NetworkUtil.newMessageKey());

		// A senderId of 0 skips the canShowFor test, but canHideFor on senderUid must still pass.
		// When the test fails, nothing is refreshed or broadcast.
		if ((message.getSenderId() == 0
				|| TextResolverHolder.getInstance().canShowFor(message.getPeerId(), message))
					&& TextResolverHolder.getInstance().canHideFor(message.getSenderUid(), message))
		{
			if (message != null)
			{
				switch (message.getEventType())
				{
				case 0:
					handleGroupMessage(message);
					break;
				// Events 10002 to 10005 broadcast first, then store a row and forward, without
				// adding to MessageQueue.
				case 10002:
				case 10003:
				case 10004:
				case 10005:
					ChatBroadcaster.getInstance().sendCmd31();
					ChatSession record = MessageConverter.toRecord(message);
					DataManager.getInstance().getChatRecordDao().insertRecord(record);
					ChatSessionManager.getInstance().sendUntyped(message);
					break;
				case 10001:
					handleGroupDissolved(message);
					break;
				case 10006:
					MessageQueue.getInstance().add(message);
					ChatManager.getInstance().refresh();
					ChatSession session = MessageConverter.toRecord(message);
					DataManager.getInstance().getChatRecordDao().insertRecord(session);
					ChatSessionManager.getInstance().sendUntyped(message);
					break;
				case 10007:
					handleGroupInvite(message);
					break;
				case 10008: // 申请加群的结果
					handleGroupJoinResult(message);
					break;
				case 10009:
					MessageQueue.getInstance().add(message);
					ChatManager.getInstance().refresh();
					ChatSession record2 = MessageConverter.toRecord(message);
					DataManager.getInstance().getChatRecordDao().insertRecord(record2);
					ChatSessionManager.getInstance().sendUntyped(message);
					break;
				}
			}
			// This runs for every event type that passed the filter, including types with no case
			// above.
			ChatManager.getInstance().refresh();
			ChatBroadcaster.getInstance().sendCmd31();
		}
	}

	/**
	 * The status is compared with two values from ConversationKey. When neither matches, nothing
	 * is queued, but the broadcast still runs as long as canShowFor passed.
	 */
	public static void handleGroupMessage(ImsMessage message)
	{
		if (TextResolverHolder.getInstance().canShowFor(message.getPeerId(), message))
		{
			if (message.getStatus() == ConversationKey.getBufferSize())
			{
				MessageQueue.getInstance().add(message);
				ChatSessionManager.getInstance().sendToGroup(message.getSenderUid(), message);
			}
			else if (message.getStatus() == ConversationKey.getServerPort())
			{
				MessageQueue.getInstance().add(message);
				
				// A delivery index or ack index of 0 means no forward of that kind is made. The
				// media index is read only when the ack index is non-zero.
				int callId = message.getDeliveryIndex();
				if (callId != 0)
				{
					ChatSessionManager.getInstance().sendByIdType2(callId, message);
				}
				int prevId = message.getAckIndex();
				if (prevId != 0)
				{
					int nextId = message.getMediaIndex();
					ChatSessionManager.getInstance().sendSubtypedMessage(prevId, nextId, message);
				}
			}
			ChatBroadcaster.getInstance().sendCmd31();
		}
	}

	/**
	 * 处理群解散消息
	 */
	private static void handleGroupDissolved(ImsMessage message)
	{
		// Skipping a message already in MessageQueue keeps a repeated notice from being stored and
		// forwarded twice. The url is rewritten before toRecord, so the row title holds the
		// display text.
		if (!MessageQueue.getInstance().contains(message))
		{
			message.setUrl("\"" + TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid()) + "("
					+ message.getSenderUid() + ")\"" + "该群已解散");
			MessageQueue.getInstance().add(message);
			ChatSession record = MessageConverter.toRecord(message);
			DataManager.getInstance().getChatRecordDao().insertRecord(record);
			ChatSessionManager.getInstance().sendUntyped(message);
		}
	}

	/**
	 * 处理群通知
	 */
	private static void handleGroupJoinResult(ImsMessage message)
	{
		if (!MessageQueue.getInstance().contains(message))
		{
			// A requestType of 1 builds the friend wording, and any other value builds the
			// administrator wording. In each, a resultCode of 1 selects the accepted text.
			if (message.getRequestType() == 1)
			{
				if (message.getResultCode() == 1) // 同意
				{
					message.setUrl("你的好友\"" + TextResolverHolder.getInstance().resolveName(message.getPeerId()) + "("
							+ message.getPeerId() + ")\"" + "已同意加入群\""
							+ TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid()) + "("
							+ message.getSenderUid() + ")\"");
				}
				else
				{
					message.setUrl("你的好友\"" + TextResolverHolder.getInstance().resolveName(message.getPeerId()) + "("
							+ message.getPeerId() + ")\"" + "已拒绝加入群\""
							+ TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid()) + "("
							+ message.getSenderUid() + ")\"");
				}
			}
			else
			{
				if (message.getResultCode() == 1)
				{
					message.setUrl("\"" + TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid())
							+ "(" + message.getSenderUid() + ")\"" + "管理人员\""
							+ TextResolverHolder.getInstance().resolveName(message.getPeerId()) + "("
							+ message.getPeerId() + ")\"" + "已通过你加群的请求");
					// Called only when an administrator approved the join, passing the group's
					// senderUid.
					AllowFilterHolder.getInstance().checkAllowed(message.getSenderUid());
				}
				else
				{
					message.setUrl("\"" + TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid())
							+ "(" + message.getSenderUid() + ")\"" + "管理人员\""
							+ TextResolverHolder.getInstance().resolveName(message.getPeerId()) + "("
							+ message.getPeerId() + ")\"" + "已拒绝了你加群的请求");
				}
			}
			// Queueing, refreshing, storing and forwarding all happen after url has been set, so
			// every path sees the final text.
			MessageQueue.getInstance().add(message);
			ChatManager.getInstance().refresh();
			ChatSession record = MessageConverter.toRecord(message);
			DataManager.getInstance().getChatRecordDao().insertRecord(record);
			ChatSessionManager.getInstance().sendUntyped(message);
		}
	}

	/**
	 * 处理群邀请消息体
	 */
	private static void handleGroupInvite(ImsMessage message)
	{
		// A senderUid of 0 drops the invite silently. Here the message is queued and ChatManager
		// refreshed before url is rewritten, while toRecord runs after, so the stored row does get
		// the new text.
		if (message.getSenderUid() != 0)
		{
			if (!MessageQueue.getInstance().contains(message))
			{
				MessageQueue.getInstance().add(message);
				ChatManager.getInstance().refresh();
				if (message.getRequestType() == 1)
				{
					message.setUrl("你的好友\"" + TextResolverHolder.getInstance().resolveName(message.getPeerId()) + "("
							+ message.getPeerId() + ")\" " + "邀请您加入群 \""
							+ TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid()) + "("
							+ message.getSenderUid() + ")\"");
				}
				else
				{
					message.setUrl("你的好友\"" + TextResolverHolder.getInstance().resolveName(message.getPeerId()) + "("
							+ message.getPeerId() + ")\" " + "申请加入群 \""
							+ TextResolverHolder.getInstance().resolveDisplayText(message.getSenderUid()) + "("
							+ message.getSenderUid() + ")\"");
				}
				ChatSession record = MessageConverter.toRecord(message);
				DataManager.getInstance().getChatRecordDao().insertRecord(record);
				ChatSessionManager.getInstance().sendUntyped(message);
			}
		}
	}
}
