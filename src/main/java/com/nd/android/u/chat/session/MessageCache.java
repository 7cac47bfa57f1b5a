/*
 * Caches the latest message for each MessageTarget in one static HashMap and falls back to the
 * DAOs on a miss. getMessageByRecord returns the cached value whenever the key is present.
 * Otherwise loadMessage queries by target type and stores whatever it gets, null included.
 * putMessage stamps the current user id on the target before storing.
 * ChatSessionManager.sendMessage adds each sent message here.
 */
package com.nd.android.u.chat.session;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.model.MessageTarget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageCache {
	private static Map messageCache = new HashMap();
	private static MessageCache sharedInstance = new MessageCache();
	
	private MessageCache(){}
	
	public static MessageCache getInstance(){
		return sharedInstance;
	}
	public ImsMessage getMessageByRecord(MessageTarget target){
		ImsMessage cacheImsMessage = null;
		// Because this checks containsKey rather than a null value, a stored null from an earlier
		// empty load is returned without another query until the entry is removed or the cache is
		// cleared.
		if (target != null){
			if (messageCache.containsKey(target)) 
				cacheImsMessage = (ImsMessage)messageCache.get(target);
			else 
				cacheImsMessage = loadMessage(target);
		}
		return cacheImsMessage;
	}
	
	public void putMessage(MessageTarget target, ImsMessage msg){
		// The target is modified in place, so the caller's object also carries the current user id
		// afterwards.
		target.setUid(ChatSdk.userId);
		messageCache.put(target, msg);
	}
	
	/**
	 * Builds the same type-0 shape as getMessageById, so a message put here is what that method
	 * returns for the same uid.
	 */
	public void putMessageById(long uid, ImsMessage msg){
		MessageTarget target = new MessageTarget();
		target.setFid(uid);
		target.setUid(ChatSdk.userId);
		target.setType(0);
		messageCache.put(target, msg);
	}
	
	// Flags the first cached message with the given key; empty cache entries are skipped.
	public void setFlagByKey(String key){
		if (key != null && !"".equals(key)){
			ImsMessage msg = null;
			Iterator iterator = messageCache.entrySet().iterator();
			// HashMap iteration order is unspecified, so which entry counts as first is not
			// fixed.
			while(iterator.hasNext()){
				msg = (ImsMessage)((Map.Entry)iterator.next()).getValue();
				if (msg == null) continue;
				if (key.equals(msg.getMessageKey())){
					// The loop stops after the first match, so other entries with the same key
					// keep their current flag.
					msg.setExtraFlag(32768);
					break;
				}
			}
		}
	}
	
	public ImsMessage getMessageById(long uid){
		MessageTarget target = new MessageTarget();
		target.setUid(ChatSdk.userId);
		target.setFid(uid);
		target.setType(0);
		return getMessageByRecord(target);
	}
	
	public ImsMessage loadMessage(MessageTarget target){
		ImsMessage msg = null;
		if (target != null){
			// Types 1 to 3 all look up by the target key. Type 100 looks up by appId and code. Other types
			// give null.
			switch (target.getType()) {
				// Type -1 reads the latest visible message for the user, with no peer filter.
				case -1:
					msg = MessageConverter.toMessageFromRecord(DataManager.getInstance().getChatRecordDao().getLatestVisibleMessage(ChatSdk.userId));
					break;
				// Type 0 reads the latest message exchanged with the target's fid.
				case 0:
					msg = MessageConverter.toMessageFromRecord(
							DataManager.getInstance().getChatRecordDao().getLatestMessage(ChatSdk.userId, target.getFid(), 0));
					break;
				case 1:
				case 2:
				case 3:
					msg = MessageConverter.toMessageFromSession(
							DataManager.getInstance().getGroupRecordDao().findLatest(ChatSdk.userId, target.getTargetKey(), 0));
					break;
				case 100:
					msg = MessageConverter.toMessageWithExtras(
							DataManager.getInstance().getChatRecordDao().getLatestPermMessage(
									ChatSdk.userId, 100, target.getAppId(), target.getCode()));
					break;
				default:
					break;
			}
		}
		// Runs even when msg is null, and even when target is null since HashMap accepts a null
		// key, so an empty lookup is cached too.
		messageCache.put(target, msg);
		return msg;
	}
	public void clearCache(){
		messageCache.clear();
	}

	public void remove(MessageTarget target){
		messageCache.remove(target);
	}

	// Drops every cached entry whose message has the given key.
	public void remove(String key){
		// The iterator's own remove deletes entries during the loop without a
		// ConcurrentModificationException; key must not be null whenever a non-null message is
		// cached, because key.equals is called on it.
		Iterator iterator = messageCache.values().iterator();
		while(iterator.hasNext()){
			ImsMessage msg = (ImsMessage)iterator.next();
			if (msg != null && key.equals(msg.getMessageKey())){
				iterator.remove();
			}
		}
	}
}
