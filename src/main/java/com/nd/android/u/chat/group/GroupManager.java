/*
 * Singleton that turns group and conversation operations into CommandSender commands. Group
 * settings (join permission, notice, introduction) go out as a JSON object together with the group
 * id as a string. sendChatMessage sends at once when the session is connected, queues the message
 * in ChatKeywordState's tags when only the network is up, and flags it 32768 when offline. In
 * every case it then stores a group record. sendCounts feeds isOverLimit until clearCounts empties
 * it.
 */
package com.nd.android.u.chat.group;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.NameFilterList;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager
{


	private static GroupManager instance = new GroupManager();

	public static GroupManager getInstance()
	{
		return instance;
	}

	/**
	 * Maps an id to an Integer count of isOverLimit calls for that id. Only clearCounts resets it.
	 */
	HashMap sendCounts = new HashMap();

	private GroupManager()
	{

	}

	public void updateJoinPerm(long groupId, int joinperm) 
	{
		// For group 42 and joinperm 1 the payload is {"gid":42,"joinperm":1}, sent along with the
		// string "42".
		JSONObject object = new JSONObject();
		try
		{
			object.put("gid", groupId);
			object.put("joinperm", joinperm);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		CommandSender.getInstance().sendTwoStrings(groupId + "", object
				.toString());
	}

	public void updateNotice(long groupId, String notice)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("gid", groupId);
			// A null notice is sent as an empty string, so the key is always present.
			if (notice != null)
			{
				object.put("notice", notice);
			}
			else
			{
				object.put("notice", "");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		CommandSender.getInstance().sendTwoStrings(groupId + "", object.toString());
	}

	/**
	 * 更新聊天信息的已读状态.
	 *
	 * @param id
	 *            标识
	 * @param type
	 *            标识类型
	 */
	public void markRead(String id, int type)
	{
		// Hidden ids send nothing.
		if (NameFilterList.isHidden(id))
		{
			return;
		}
		CommandSender.getInstance().sendStringIntFlag(id, type);
	}

	public void sendRaw(String id, int type, int msgType, int mSize, String mPath)
	{
		CommandSender.getInstance().sendStringIntIntText(id, type, msgType, mSize, mPath);
	}

	public void sendWithContent(String id, int type, int mtype, int msize, String mpath,
			String content)
	{
		// The content is cached under the new sequence number, which is also sent with the
		// command.
		int seq = AssemblyImsCmdImpl.getInstance().nextSeq();
		Session.getInstance().getCache().put(seq, content);
		CommandSender.getInstance().sendStringIntIntTextCode(id, type, mtype, msize,
				mpath, seq);
	}


	/*
     * 发送系统消息
     */
	public void sendSystemMessage(String id, int type, long time)
	{
		CommandSender.getInstance().sendStringIntIntLong(id, type, 16, time);
	}

	public void sendTextMessage(String path, int type, long subtype, String contents, int flag)
	{
		CommandSender.getInstance().sendStringIntLongIntIntText(path, type, subtype, flag, 0, contents);
	}

	public void sendAndMarkRead(String path, int type, long topTime, int msgType)
	{
		CommandSender.getInstance().sendStringIntLongIntIntText(path, type, topTime, msgType, 1, "");
		// Sends with the value 1 and empty text, then marks the path read. That step still skips
		// hidden ids.
		markRead(path, type);
	}

	// 计数达到50次及以上视为超限，计数每次都会累加
	public boolean isOverLimit(String id)
	{
		// Trace: the first call stores 1 and returns false. On call k (k ≥ 2) the stored count is
		// k-1. Calls 1 to 50 therefore return false, and calls from 51 onward return true.
		if (sendCounts.containsKey(id))
		{
			int count = (Integer) sendCounts.get(id);
			boolean over = count >= 50;
			count++;
			sendCounts.put(id, count);
			return over;
		}
		else
		{
			sendCounts.put(id, 1);
		}
		return false;
	}

	/**
	 * 发送聊天消息
	 *
	 * @param id   发送目标id
	 * @param type 发送目标类型
	 * @param msg  消息实体
	 */
	public boolean sendChatMessage(String id, int type, int mtype, int msize, ImsMessage msg)
	{
		boolean result = false;
		// Not connected but network available: the message is queued in the tags list. Not
		// connected and no network: the message is only flagged. Connected: the message is sent
		// now.
		if (!Session.getInstance().isConnected())
		{
			if (NetworkUtil.isNetworkAvailable())
			{
				if (!Session.getInstance().isRunning())
				{
					MessageSender.getInstance().ensureReady();
				}
				// The key goes with the queued message so that the resend after login finds its
				// group.
				msg.setGroupId(id);
				ChatKeywordState.getInstance().getTags().add(msg);
				result = true;
			}
			else
			{
				// Offline: nothing is queued or sent. The flag is kept in the record's read flag
				// below.
				msg.setExtraFlag(32768);
			}
		}
		else
		{
			int seq = AssemblyImsCmdImpl.getInstance().nextSeq();
			// The message key is cached under the sequence number sent with the command.
			Session.getInstance().getCache().put(seq, msg.getMessageKey());
			CommandSender.getInstance().sendStringIntIntTextCode(id, type, mtype, msize,
					msg.toString(), seq);
			result = true;
		}
		// The record is stored whether the message was sent, queued or flagged, and the message's
		// extra flag becomes its read flag.
		ChatMessage cm = new ChatMessage();
		cm.setMsgId(ChatSdk.userId);
		cm.setPath(id);
		cm.setFlag(type);
		cm.setContent(msg.toString());
		cm.setDate(Calendar.getInstance().getTime());
		cm.setGroupId(ChatSdk.userId);
		cm.setSubType(0);
		cm.setExtra(msg.getMessageKey());
		cm.setReadFlag(msg.getExtraFlag());
		DataManager.getInstance().getGroupRecordDao().insert(cm);
		return result;
	}

	public void resendPending()
	{
		// Does nothing unless the session is connected and the resolver has items. Each item with
		// a non-null id is passed to markRead, which still skips hidden ids.
		if (Session.getInstance().isConnected())
		{
			ArrayList list = TextResolverHolder.getInstance().getItems();
			if (list == null || list.size() == 0)
			{
				return;
			}
			for (Object item : list)
			{
				ConversationKey cr = (ConversationKey) item;
				String id = cr.getId();
				if (id != null)
				{
					markRead(id, cr.getType());
				}
			}
		}
	}

	public void updateIntroduction(long groupId, String introduction)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("gid", groupId);
			// A null introduction is sent as an empty string, as updateNotice does for the notice.
			if (introduction != null)
			{
				object.put("introduction", introduction);
			}
			else
			{
				object.put("introduction", "");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		CommandSender.getInstance().sendTwoStrings(groupId + "", object.toString());
	}

	public void removeMessage(String id, int type)
	{
		// Acknowledges the id first, then removes it from the hidden list.
		CommandSender.getInstance().sendStringIntAck(id, type);
		NameFilterList.unhide(id);
	}

	public void clearCounts()
	{
		sendCounts.clear();
	}

	public void sendToGroup(long gid, String buffer)
	{
		CommandSender.getInstance().sendStringIntText(gid + "",
				ConversationKey.getBufferSize(), buffer);
	}

	public void sendQuietly(String id, int type)
	{
		// Muted ids send nothing. Other ids send with the value 20.
		if (NameFilterList.isMuted(id))
		{
			return;
		}
		CommandSender.getInstance().sendStringIntInt(id, type, 20);
	}
	public void recall(String id, int type)
	{
		CommandSender.getInstance().sendStringIntEdit(id, type);
	}

	public void cancelSend(String id, int type)
	{
		CommandSender.getInstance().sendStringIntDelete(id, type);
	}

	/**
	 * 转让群：把群主交给 uid
	 */
	public void transferGroup(String id, int type, long uid)
	{
		CommandSender.getInstance().sendStringIntLong(id, type, uid);
	}

}
