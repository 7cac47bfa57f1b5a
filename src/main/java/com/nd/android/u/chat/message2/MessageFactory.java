/*
 * Builds ChatSession rows for the signed-in user and writes them through the chat record DAO. It
 * returns null when no user id is set or when the write fails. createUniqueMessage falls back to
 * updating an existing session when the insert is refused.
 */
package com.nd.android.u.chat.message2;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatSession;

import java.util.Calendar;
import java.util.Date;

public class MessageFactory {
	public static ChatSession createMessage(long topTime,int lastMsgTime, String sessionKey,int msgType, long updateTime,String name)
	{
		ChatSession bean = null;
		long selfId = ChatSdk.userId;
		if(selfId == 0)
		{
			return bean;
		}
		bean = new ChatSession();
		// lastMsgTime is in seconds, and 0 means "now"; otherwise 1500, for example, becomes new
		// Date(1500000) in milliseconds, and the 1000L keeps that product in long arithmetic.
		if(lastMsgTime == 0){
			bean.setLastTime(Calendar.getInstance().getTime());
		}else{
			try{
				Date d = new Date(lastMsgTime*1000L);
				bean.setLastTime(d);
			}catch (Exception e) { }
		}
		bean.setAvatar(name);
		bean.setSessionId(selfId);
		bean.setTopTime(topTime);
		bean.setTitle(sessionKey);
		bean.setMsgType(msgType);
		bean.setLevel(0);
		bean.setLastMsgId(selfId);
		bean.setUpdateTime(updateTime);

		long ret = DataManager.getInstance().getChatRecordDao().insertRecord(bean);
		if(ret == -1)
		{
			return null;
		}

		return bean;
	}

	/**
	 * 根据sessionId，创建一条最近会话
	 * 
	 * @param sessionKey
	 * @param updateTime
	 * @return 创建的会话，失败时为 null
	 */
	public static ChatSession createUniqueMessage(long sessionId,
			int lastMsgTime, String sessionKey, int lastMsgType, long updateTime, String avatar) {
		ChatSession bean = null;
		long selfId = ChatSdk.userId;
		if (selfId == 0) {
			return bean;
		}
		bean = new ChatSession();
		if (lastMsgTime == 0) {
			bean.setLastTime(Calendar.getInstance().getTime());
		} else {
			try {
				Date d = new Date(lastMsgTime * 1000L);
				bean.setLastTime(d);
			} catch (Exception e) {
			}
		}
		bean.setAvatar(avatar);
		bean.setSessionId(sessionId);
		bean.setTopTime(selfId);
		bean.setTitle(sessionKey);
		bean.setMsgType(lastMsgType);
		bean.setLevel(0);
		bean.setLastMsgId(selfId);
		bean.setUpdateTime(updateTime);

		boolean existFirst = false;

		long ret = DataManager.getInstance().getChatRecordDao().insertRecord(bean);
		if (ret == -1) {
			existFirst = true;
		}

		// An insert result of -1 is taken to mean the session already exists; if updateSession
		// then succeeds, the method returns null, so callers get a bean only for a newly inserted
		// row.
		if (existFirst) {
			boolean ok = DataManager.getInstance().getChatRecordDao()
					.updateSession(updateTime, sessionId, sessionKey);
			if(ok)
			{
				return null;
			}

			// Reached only when both the first insert and the update fail; if this second insert
			// also fails, the method returns null.
			ret = DataManager.getInstance().getChatRecordDao().insertRecord(bean);
			if (ret == -1) {
				return null;
			}
		}

		return bean;
	}
}
