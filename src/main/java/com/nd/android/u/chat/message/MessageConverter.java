/*
 * Converts between stored chat rows and ImsMessage objects, and builds chat list entries from
 * pages of stored history. The path runs from a DataManager DAO, to a ChatSession or ChatMessage
 * row, to an ImsMessage, and for the page loaders on to a ChatItem. Row fields are packed into
 * message fields that carry other names; for example, the session id travels in senderId and the
 * title in url. The reverse methods read them back from the same slots. ChatSdk.userId is the
 * shared current-user id used as a default, as an owner id and for the unread test.
 */
package com.nd.android.u.chat.message;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.exception.ChatException;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MessageConverter
{

	/**
	 * Passing -1 for senderid or serverId substitutes ChatSdk.userId. Category 0 makes
	 * MessageHandler.dispatchMessage route the message to handleMessageByType. For type 100 only,
	 * url is also parsed as JSON to fill appid, permcode, bussid and msgbody.
	 */
	public static ImsMessage createMessage(int type, long senderid, long serverId, int seconds, long msgid, long receiverId, String url)
	{
		ImsMessage msg = new ImsMessage();
		msg.setMessageType(type);
		if (senderid != -1)
			msg.setSenderId(senderid);
		else
			msg.setSenderId(ChatSdk.userId);
		if (serverId != -1)
			msg.setServerId(serverId);
		else
			msg.setServerId(ChatSdk.userId);
		msg.setCategory(0);
		msg.setTimestamp(seconds);
		msg.setMsgId(msgid);
		msg.setReceiverId(receiverId);
		msg.setUrl(url);
		
		if(type == 100){
			fillExtras(msg);
		}
		return msg;
	}

	/**
	 * Category 1 routes this message to MessageHandler.handleIncoming. The caller's type lands in
	 * status, categoryType in eventType and text in fileName.
	 */
	public static ImsMessage createTextMessage(int type, String text, long peerId, int categoryType, int seconds, String url)
	{
		ImsMessage msg = new ImsMessage();
		msg.setFileName(text);
		msg.setEventType(categoryType);
		msg.setSenderId(peerId);
		msg.setStatus(type);
		msg.setTimestamp(seconds);
		msg.setUrl(url);
		msg.setCategory(1);
		return msg;
	}
	
	/**
	 * A null row gives null. The row's date must be non-null for Calendar.setTime. The timestamp
	 * keeps whole seconds only, while setDate keeps the full instant with its milliseconds.
	 */
	public static ImsMessage toMessageFromSession(ChatMessage message)
	{
		ImsMessage msg = null;
		if (message != null)
		{
			msg = new ImsMessage();
			msg.setFileName(message.getPath());
			msg.setMessageType(message.getSendType());
			msg.setSenderId(message.getMsgId());
			Calendar cal = Calendar.getInstance();
			cal.setTime(message.getDate());
			msg.setTimestamp((int) (cal.getTimeInMillis() / 1000L));
			msg.setDate(cal.getTime());
			msg.setUrl(message.getContent());
			msg.setMessageKey(message.getExtra());
			msg.setExtraFlag(message.getReadFlag());
			msg.setTimestamp2(message.getTimestamp());
		}
		return msg;
	}
	
	/**
	 * A null list gives null rather than an empty list. Order is kept, and a null element becomes
	 * a null entry.
	 */
	public static List<ImsMessage> toMessagesFromSessions(List<ChatMessage> messages)
	{
		List<ImsMessage> converted = null;
		if (messages != null)
		{
			converted = new ArrayList<ImsMessage>();
			for (ChatMessage msg : messages)
			{
				converted.add(toMessageFromSession(msg));
			}
		}
		return converted;
	}
	
	/**
	 * A null row gives null. Which type slot receives msgType depends on the last content. The url
	 * JSON is not read here; toMessageWithExtras adds that.
	 */
	public static ImsMessage toMessageFromRecord(ChatSession record)
	{
		ImsMessage msg = null;
		if (record != null)
		{
			msg = new ImsMessage();
			msg.setSenderId(record.getSessionId());
			msg.setServerId(record.getTopTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(record.getLastTime());
			msg.setTimestamp((int) (cal.getTimeInMillis() / 1000L));
			msg.setDate(cal.getTime());
			msg.setUrl(record.getTitle());
			msg.setSourceType(record.getLevel());
			msg.setStatus(record.getStatus());
			// Null, "" and "0" all take the else branch. For example, "0", which toRecord writes
			// when senderUid is 0, puts msgType into messageType and leaves category unset here.
			// Any other content puts it into eventType and sets category 1.
			if (!(record.getLastContent() == null || "".equals(record.getLastContent()) || "0".equals(record
					.getLastContent())))
			{
				msg.setEventType(record.getMsgType());
				msg.setCategory(1);
			}
			else
			{
				msg.setMessageType(record.getMsgType());
			}
			if (msg.getMessageType() == 20480)
			{
				try
				{
					msg.getDurationSeconds();
				}
				catch (ChatException e)
				{
					e.printStackTrace();
				}
			}
			// The last content is copied into fileName whichever branch ran above.
			msg.setFileName(record.getLastContent());
			msg.setResultCode(record.getMemberCount());
			msg.setLocalUrl(record.getRemark());
			msg.setRequestType(record.getType());
			msg.setMessageKey(record.getAvatar());
			msg.setExtraFlag(record.getMute());
			msg.setTimestamp2(record.getUpdateTime());
		}
		return msg;
	}

	/**
	 * This keeps the input order, unlike toRecords, which reverses it.
	 */
	public static List<ImsMessage> toMessages(List<ChatSession> records)
	{
		List<ImsMessage> converted = null;
		if (records != null)
		{
			converted = new ArrayList<ImsMessage>();
			for (ChatSession record : records)
			{
				converted.add(toMessageFromRecord(record));
			}
		}
		return converted;
	}

	/**
	 * Mostly the reverse of toMessageFromRecord. A non-zero senderUid picks eventType as the row
	 * type, and otherwise messageType is used. The last content becomes senderUid as decimal text.
	 * Multiplying the int seconds by 1000L is done in long, so the milliseconds do not overflow
	 * int.
	 */
	public static ChatSession toRecord(ImsMessage message)
	{
		ChatSession record = null;
		if (message != null)
		{
			record = new ChatSession();
			record.setLastMsgId(ChatSdk.userId);
			record.setSessionId(message.getSenderId());
			record.setTopTime(message.getServerId());
			record.setLevel(message.getSourceType());
			record.setTitle(message.getUrl());
			if (message.getSenderUid() != 0) {
				record.setMsgType(message.getEventType());
			} else {
				record.setMsgType(message.getMessageType());
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(message.getTimestamp() * 1000L);
			record.setLastTime(cal.getTime());
			record.setMemberCount(message.getResultCode());
			record.setRemark(message.getLocalUrl());
			record.setType(message.getRequestType());
			record.setLastContent(String.valueOf(message.getSenderUid()));
			record.setStatus(message.getStatus());
			record.setUpdateTime(message.getTimestamp2());
			record.setAvatar(message.getMessageKey());
			record.setMute(message.getExtraFlag());
			record.setUnreadCount(message.getSubStatus());
		}
		return record;
	}

	/**
	 * Inserting at index 0 reverses the order. For example, rows [A, B, C] become messages [C, B,
	 * A].
	 */
	public static List<ImsMessage> toRecords(List<ChatSession> records)
	{
		List<ImsMessage> converted = null;

		if (records != null)
		{
			converted = new ArrayList<ImsMessage>();

			for (ChatSession record : records)
			{
				converted.add(0, toMessageFromRecord(record));
			}
		}
		return converted;
	}
	
	/**
	 * Each message is saved with saveToStore before it is wrapped. A message is marked unread 1
	 * when its senderId equals the current user, and 0 otherwise. An extraFlag of 32768 hides the
	 * item. Inserting at index 0 reverses the DAO page order in the result.
	 */
	public static List<ChatItem> loadMessagesByUser(int pageIndex, int pageSize, long uid)
	{
		List<ImsMessage> messages = toMessages(DataManager.getInstance().getChatRecordDao().listMessagesByUidPage(ChatSdk.userId, uid, pageIndex, pageSize));
		List<ChatItem> items = new ArrayList<ChatItem>();
	
		Calendar cal = null;
		ChatItem item = null;
		
		for(ImsMessage message : messages)
		{
			message.saveToStore();
			item = new ChatItem();			
			
			cal = Calendar.getInstance();
			cal.setTimeInMillis(1000L * message.getTimestamp());
			item.setCreateTime(cal.getTime());			
			item.setMessage(message);			
			if (message.getSenderId() == ChatSdk.userId) {
				item.setUnread(1);
			} else {
				item.setUnread(0);
			}
			item.setText(message.getMessageKey());
			
			if (message.getExtraFlag() == 32768)
			{
				item.setVisible(false);
			}
			else
			{
				item.setVisible(true);
			}
			items.add(0, item);
		}
		
		return items;
	}
	
	public static List<ChatItem> loadMessagesByKey(int pageIndex, int pageSize, String key)
	{
		// Unlike loadMessagesByUser, this reads the group DAO by string key. A null page is
		// replaced with an empty list before conversion, so the loop below always has a list to
		// walk.
		List<ChatMessage> messages = DataManager.getInstance().getGroupRecordDao().listByUidAndGid(ChatSdk.userId, key, pageIndex, pageSize);
		if(DataManager.getInstance().getGroupRecordDao().countPages(pageSize, key, ChatSdk.userId, 0) == 0) {}
		List<ImsMessage> messages_list = MessageConverter.toMessagesFromSessions(messages == null ? new ArrayList<ChatMessage>() : messages);
		List<ChatItem> items = new ArrayList<ChatItem>();
		
		Calendar cal = null;
		ChatItem item = null;
		
		for(ImsMessage message : messages_list)
		{
			message.saveToStore();
			item = new ChatItem();			
			
			cal = Calendar.getInstance();
			cal.setTimeInMillis(1000L * message.getTimestamp());
			item.setCreateTime(cal.getTime());			
			item.setMessage(message);			
			if (message.getSenderId() == ChatSdk.userId) {
				item.setUnread(1);
			} else {
				item.setUnread(0);
			}
			item.setText(message.getMessageKey());
			
			if (message.getExtraFlag() == 32768)
			{
				item.setVisible(false);
			}
			else
			{
				item.setVisible(true);
			}
			items.add(0, item);
		}
		return items;
	}
	
	/**
	 * Works like toRecords, reversing order the same way, but each message also gets the JSON
	 * extras from its url.
	 */
	public static List<ImsMessage> toRecordsReversed(List<ChatSession> records)
	{
		List<ImsMessage> converted = null;

		if (records != null)
		{
			converted = new ArrayList<ImsMessage>();

			for (ChatSession record : records)
			{
				converted.add(0, MessageConverter.toMessageWithExtras(record));
			}
		}
		return converted;
	}


	/**
	 * The url at this point holds the session title. When MessageParser.parseJson returns null,
	 * appId, permCode, bussId and body are left unset.
	 */
	public static ImsMessage toMessageWithExtras(ChatSession session)
	{
		ImsMessage msg = toMessageFromRecord(session);
		if (msg != null)
		{
			JSONObject json = MessageParser.parseJson(msg.getUrl());
			if(json != null) {
				msg.setAppId(JsonUtils.getInt(json, "appid"));
				msg.setPermCode(JsonUtils.getString(json, "permcode"));
				msg.setBussId(JsonUtils.getInt(json, "bussid"));
				msg.setBody(JsonUtils.getString(json, "msgbody"));
			}
		}
		return msg;
	}
	
	/**
	 * Uses the same four JSON keys as toMessageWithExtras, applied to a message built by
	 * createMessage with type 100.
	 */
	private static void fillExtras(ImsMessage msg) {
		JSONObject json = MessageParser.parseJson(msg.getUrl());
		if(json != null) {
			msg.setAppId(JsonUtils.getInt(json, "appid"));
			msg.setPermCode(JsonUtils.getString(json, "permcode"));
			msg.setBussId(JsonUtils.getInt(json, "bussid"));
			msg.setBody(JsonUtils.getString(json, "msgbody"));
		}
	}
	
	/**
	 * The inverse direction of toMessageFromSession: senderId goes to msgId, and the type slot is
	 * picked by senderUid as in toRecord. The group id is set to the current user. Appending ""
	 * turns a null fileName into the text "null" in the path.
	 */
	public static ChatMessage toSessionRecord(ImsMessage message)
	{
		ChatMessage session = null;
		if (message != null)
		{
			session = new ChatMessage();
			session.setGroupId(ChatSdk.userId);
			session.setMsgId(message.getSenderId());			
			session.setSubType(message.getSourceType());			
			session.setContent(message.getUrl());
			if (message.getSenderUid() != 0) 	{
				session.setSendType(message.getEventType());
			} else {
				session.setSendType(message.getMessageType());
			}			
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(message.getTimestamp() * 1000L);			
			session.setPath(message.getFileName() + "");			
			session.setFlag(message.getStatus());
			session.setTimestamp(message.getTimestamp2());
			session.setExtra(message.getMessageKey());
			session.setReadFlag(message.getExtraFlag());
			session.setStatus(message.getSubStatus());
		}
		return session;
	}

}
