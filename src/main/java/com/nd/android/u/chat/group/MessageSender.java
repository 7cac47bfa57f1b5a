package com.nd.android.u.chat.group;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.data.DataManager;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;

import java.util.Calendar;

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
		int seq = AssemblyImsCmdImpl.getInstance().nextSeq();
		Session.getInstance().getCache().put(seq, content);
		CommandSender.getInstance().sendLongTextWithCode(mode, pin, text, seq);
	}
	
	public boolean sendMessage(int mode, long pin, ImsMessage msg)
	{
		return sendMessage(mode, pin, msg, true);
	}
	
	/**
	 * This is the same connected, queued and offline flow as GroupManager.sendChatMessage, except
	 * that the local record is a ChatSession.
	 */
	public boolean sendMessage(int mode, long pin, ImsMessage msg, boolean refresh)
	{
		boolean result = false;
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
				// With no network the message is marked 32768. That flag is stored as the
				// session's mute value and the method returns false.
				msg.setExtraFlag(32768);
			}
		}
		else
		{
			// The key is cached under the seq before sending, so a reply carrying the seq can be
			// matched back to this message.
			int seq = AssemblyImsCmdImpl.getInstance().nextSeq();
			Session.getInstance().getCache().put(seq, msg.getMessageKey());
			CommandSender.getInstance().sendLongTextWithCode(mode, pin, msg.toString(), seq);
			result = true;
		}
		// The session is saved even when the message was only queued or not sent at all.
		ChatSession cs = new ChatSession();
		cs.setLastTime(Calendar.getInstance().getTime());
		cs.setRemark(ChatSdk.userId);
		cs.setTopTime(pin);
		cs.setTitle(msg.toString());
		cs.setMsgType(mode);
		cs.setLevel(1);
		cs.setOwnerId(ChatSdk.userId);
		cs.setAvatar(msg.getMessageKey());
		cs.setMute(msg.getExtraFlag());
		DataManager.getInstance().getSessionStore().save(cs);
		// With refresh the saved session is pushed on to the peer. Without it the message is only
		// cached by pin.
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
	
	public void clearUnread()
	{
		// The path is the session id followed by "-u", for example "abc" gives "abc-u".
		String path = String.format("%s-u", ChatSdk.sessionId);
		CommandSender.getInstance().sendStringIntFlag(path, 20);
	}
}
