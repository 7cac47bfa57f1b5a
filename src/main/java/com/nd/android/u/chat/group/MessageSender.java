/*
 * Singleton for one-to-one commands and voice messages. sendMessage has the same connected, queued
 * and offline outcomes as GroupManager.sendChatMessage. It stores a ChatSession for the peer pin,
 * then either passes that session to ChatSessionManager or caches the message. Both send overloads
 * hand the user's voice recordings to upload. upload runs on its own thread: it uploads the file,
 * announces it to each receiver, moves the recording to its download location, stores or updates
 * records, and ends with a sendCmd31 broadcast.
 */
package com.nd.android.u.chat.group;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.audio.VoiceDownloader;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageHandler;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.chat.upload.FileUploader;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageSender
{
	private static MessageSender instance = new MessageSender();

	public static MessageSender getInstance()
	{
		return instance;
	}

	private MessageSender()
	{

	}

	public void sendBasic(int mode, long pin, String text)
	{
		CommandSender.getInstance().sendLongText(mode, pin, text);
	}

	public void sendWithText(int mode, long pin, String text, String content)
	{
		// The content is cached under the sequence number that goes out with the command.
		int seq = AssemblyImsCmdImpl.getInstance().nextSeq();
		Session.getInstance().getCache().put(seq, content);
		CommandSender.getInstance().sendLongTextWithCode(mode, pin, text, seq);
	}
	
	public boolean sendMessage(int mode, long pin, ImsMessage msg)
	{
		return sendMessage(mode, pin, msg, true);
	}
	
	public boolean sendMessage(int mode, long pin, ImsMessage msg, boolean refresh)
	{
		boolean result = false;
		// Unlike GroupManager.sendChatMessage, the queued message gets no group id here.
		if (!Session.getInstance().isConnected())
		{
			if (NetworkUtil.isNetworkAvailable())
			{
				if (!Session.getInstance().isRunning())
				{
					ensureReady();
				}
				ChatKeywordState.getInstance().getTags().add(msg);
				result = true;
			}
			else
			{
				msg.setExtraFlag(32768);
			}
		}
		else
		{
			int seq = AssemblyImsCmdImpl.getInstance().nextSeq();
			Session.getInstance().getCache().put(seq, msg.getMessageKey());
			CommandSender.getInstance().sendLongTextWithCode(mode, pin, msg.toString(), seq);
			result = true;
		}
		// The session is stored in every case, and its mute field carries the message's extra
		// flag. An offline message therefore stores 32768 there.
		ChatSession cs = new ChatSession();
		cs.setLastTime(Calendar.getInstance().getTime());
		cs.setSessionId(ChatSdk.userId);
		cs.setTopTime(pin);
		cs.setTitle(msg.toString());
		cs.setMsgType(mode);
		cs.setLevel(1);
		cs.setLastMsgId(ChatSdk.userId);
		cs.setAvatar(msg.getMessageKey());
		cs.setMute(msg.getExtraFlag());
		DataManager.getInstance().getChatRecordDao().insertRecord(cs);
		// With refresh the stored session goes to ChatSessionManager for the pin. Without it, the
		// message is only cached under the pin.
		if (refresh)
		{
			ChatSessionManager.getInstance().sendToPeerConverted(pin, cs);
		}
		else
		{
			MessageCache.getInstance().putMessageById(pin, msg);
		}
		return result;
	}

	public boolean sendCustom(String text, String path, int type, int flag)
	{
		CommandSender.getInstance().sendStringsIntInt(text, path, type, flag);
		return true;
	}

	public void sendToUsers(int type, long[] pin)
	{
		CommandSender.getInstance().sendLongArray(type, pin);
	}

	public void connect()
	{
		CommandSender.getInstance().sendConfigRequest();
	}

	public void disconnect()
	{
		CommandSender.getInstance().sendPing();
	}

	public void reset()
	{
		CommandSender.getInstance().sendHeartbeatAck();
	}

	public void ensureReady()
	{}
	
	/**
	 * Called once from ChatSdk.init; the sender itself is created with the class.
	 */
	public static void init()
	{
		getInstance();
	}

	/**
	 * Voice messages (type 20480). One sent by this user is uploaded to the file share in the
	 * background and then announced to its receiver (serverId) with the IMS voice notice. A received
	 * one that has no message key yet is new: it is stored and dispatched like a received chat
	 * message; its file is then downloaded. Returns false only for a received message that is
	 * already stored.
	 */
	public boolean send(ImsMessage msg)
	{
		if (msg.getSenderId() == ChatSdk.userId)
		{
			// The user's own message has one receiver, its serverId. store=false makes the upload
			// thread update the existing record rather than insert new ones.
			List<Long> receivers = new ArrayList<Long>();
			receivers.add(msg.getServerId());
			upload(msg, receivers, false);
			return true;
		}
		// A message that already has a key skips storage and handling and is only downloaded.
		if (msg.getMessageKey() == null)
		{
			msg.setMessageKey(NetworkUtil.newMessageKey());
			// If insertRecord returns -1, the method returns false before any handling or
			// download.
			if (DataManager.getInstance().getChatRecordDao().insertRecord(MessageConverter.toRecord(msg)) == -1)
			{
				return false;
			}
			MessageHandler.handleMessageByType(msg);
		}
		VoiceDownloader.getInstance().download(msg.getUrl());
		return true;
	}

	/**
	 * Sends one recorded voice message to several users; a record is stored for each of them
	 * once the upload has finished (or failed).
	 */
	public boolean send(ImsMessage msg, List receivers)
	{
		// A null or empty receiver list returns false and starts no upload.
		if (receivers == null || receivers.isEmpty())
		{
			return false;
		}
		upload(msg, receivers, true);
		return true;
	}

	private void upload(final ImsMessage msg, final List receivers, final boolean store)
	{
		// Work continues on this thread after the caller has returned, so msg is modified later
		// from here.
		new Thread("VoiceUpload")
		{
			@Override
			public void run()
			{
				String fkey = new FileUploader(ChatSdk.uapSid).uploadFile(msg.getVoicePath(), ChatSdk.uapSid);
				// Success needs a non-empty file key and a session that is still connected after
				// the upload. Otherwise nothing is announced and the message is flagged 32768.
				boolean ok = fkey != null && !"".equals(fkey) && Session.getInstance().isConnected();
				if (ok)
				{
					String owner = String.valueOf(ChatSdk.userId);
					// The base url is joined with no separator. For base S, user 7 and key k1 the
					// result is Sofs/down.php?uid=7&k=k1.
					String url = String.format("%sofs/down.php?uid=%s&k=%s", AppConfig.shareFileServiceUrl, owner, fkey);
					for (Object receiver : receivers)
					{
						CommandSender.getInstance().sendMixedRecord(ChatSdk.userId, "", ((Long) receiver).longValue(), owner, fkey);
					}
					// The recording moves to where a downloaded copy of this url would be kept.
					try
					{
						File local = VoiceDownloader.getLocalFile(url);
						// If the rename fails, the message keeps its original voice path. The url
						// is set either way.
						if (new File(msg.getVoicePath()).renameTo(local))
						{
							msg.setVoicePath(local.getPath());
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					msg.setUrl(url);
					msg.setExtraFlag(0);
				}
				else
				{
					msg.setExtraFlag(32768);
				}
				// With store, each receiver gets its own record with topTime set to that receiver,
				// and the message is cached under each receiver. Without store, the sender's
				// existing record is updated.
				if (store)
				{
					for (Object receiver : receivers)
					{
						long target = ((Long) receiver).longValue();
						ChatSession record = MessageConverter.toRecord(msg);
						record.setTopTime(target);
						DataManager.getInstance().getChatRecordDao().insertRecord(record);
						MessageCache.getInstance().putMessageById(target, msg);
					}
				}
				else
				{
					DataManager.getInstance().getChatRecordDao().updateRecord(MessageConverter.toRecord(msg));
				}
				if (!ok)
				{
					// A failed message's key is added to the keyword list. The broadcast below is
					// sent for both outcomes.
					ChatKeywordState.getKeywordList().add(msg.getMessageKey());
				}
				ChatBroadcaster.getInstance().sendCmd31();
			}
		}.start();
	}

	public void clearUnread()
	{
		// The path is the session id followed by "-u"; for example, s1 gives s1-u.
		String path = String.format("%s-u", ChatSdk.sessionId);
		CommandSender.getInstance().sendStringIntFlag(path, 20);
	}
}
