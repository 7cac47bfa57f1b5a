/*
 * Keeps in-memory lists of recent conversation targets, peer contact ids and type 1 to 3 targets
 * for ChatSdk.userId, and mirrors changes to the recent-contact DAO. Send methods build a
 * MessageTarget by type: 0 by fid, 1 by gid, 2 by dept id, 3 by class id and type, -1 with none.
 * sendMessage stamps the target, inserts it, moves it to the front of the recent list, files it
 * under contacts or pending by type, and caches the message in MessageCache. The lists load lazily
 * on first get, or together through reloadRecentMessages.
 */
package com.nd.android.u.chat.session;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.MessageTarget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatSessionManager {
	
	private static ChatSessionManager sharedInstance = new ChatSessionManager();

	private List<MessageTarget> recentMessages = null;
	
	private List<Long> contactIds = null;
	
	private List<MessageTarget> pendingMessages = null;

	private ChatSessionManager(){

	}
	
	public static ChatSessionManager getInstance(){
		return sharedInstance;
	}
	
	/**
	 * Keeps ids newest-first without duplicates: an existing id is removed by value (Long.valueOf
	 * picks remove(Object), not remove(int index)) and reinserted at index 0. For example, [5, 7]
	 * followed by adding 7 gives [7, 5].
	 */
	public void addContactId(long id){
		if (contactIds == null){
			contactIds = new ArrayList<Long>();
			contactIds.add(id);
		}else{
			if (contactIds.contains(id)) contactIds.remove(Long.valueOf(id));
			contactIds.add(0, id);
		}
	}
	
	/**
	 * Uses the same move-to-front rule as addContactId, with duplicates found through
	 * MessageTarget.equals.
	 */
	public void addPendingMessage(MessageTarget record){
		if (pendingMessages == null){
			pendingMessages = new ArrayList<MessageTarget>();
			pendingMessages.add(record);
		}
		else{
			if (pendingMessages.contains(record)) pendingMessages.remove(record);
			pendingMessages.add(0, record);
		}
	}
	
	/**
	 * The three lists are emptied but kept as objects; when delete is true, the stored recent rows
	 * for the current user are removed as well.
	 */
	public void clearHistory(boolean delete){
		if (recentMessages != null) recentMessages.clear();
		clearPendingMessages();
		clearContactIds();
		if (delete){
			DataManager.getInstance().getRecentContactDao().deleteByUid(ChatSdk.userId);
		}
	}
	
	public void clearContactIds(){
		if (contactIds != null){
			contactIds.clear();
		}
	}
	
	public void clearPendingMessages(){
		if (pendingMessages != null){
			pendingMessages.clear();
		}
	}

	/**
	 * Builds the same type-1 shape that sendToGroup uses, then hands it to removeMessage.
	 */
	public void deleteGroupMessage(long gid){
		MessageTarget record = new MessageTarget();
		record.setGid(gid);
		record.setUid(ChatSdk.userId);
		record.setType(1);
		removeMessage(record);
		
	}

	public void deleteMessageOfPeer(long peer){
		MessageTarget record = new MessageTarget();
		record.setUid(ChatSdk.userId);
		record.setFid(peer);
		record.setType(0);
		removeMessage(record);
	}

	/**
	 * Loads from the DAO only while the list is null; after clearContactIds the list stays empty
	 * and is not reloaded here.
	 */
	public List<Long> getContactIds() {
		if (contactIds == null){
			loadContactIds();
		}
		return contactIds;
	}

	public int getRecentCount(){
		return recentMessages == null? 0 : recentMessages.size();
	}

	public List<MessageTarget> getPendingMessages() {
		if (pendingMessages == null){
			loadPendingMessages();
		}
		return pendingMessages;
	}
	
	/**
	 * Rebuilds the list in place from friend contacts, skipping fid 0 and repeated fids, so a
	 * reference returned earlier sees the new contents.
	 */
	public void loadContactIds(){
		List<MessageTarget> records = DataManager.getInstance().getRecentContactDao().listFriendContacts(ChatSdk.userId);
		if (contactIds == null){
			contactIds = new ArrayList<Long>();
		}else{
			contactIds.clear();
		}
		if (records != null){
			for (MessageTarget record : records) {
				if (record.getFid() != 0 && !contactIds.contains(record.getFid())){
					contactIds.add(record.getFid());
				}
			}
		}
	}
	
	public void loadPendingMessages(){
		List<MessageTarget> records = DataManager.getInstance().getRecentContactDao().listGroupAndSystem(ChatSdk.userId);
		if (pendingMessages == null){
			pendingMessages = new ArrayList<MessageTarget>();
		}else{
			pendingMessages.clear();
		}
		if (records != null){
			pendingMessages.addAll(records);
		}
	}

	public void loadRecentMessages(){
		// Passes 30 here, while reloadRecentMessages passes 50; a null result becomes an empty
		// list so getRecentCount and later sends can use it.
		recentMessages = DataManager.getInstance().getRecentContactDao().listRecentContacts(ChatSdk.userId, 30);
		if (recentMessages == null){
			recentMessages = new ArrayList<MessageTarget>();
		}
	}
	
	public void removeContact(MessageTarget record){
		// Only type-0 targets have entries in contactIds, keyed by fid.
		if (contactIds != null && record.getType() == 0 && contactIds.contains(record.getFid())){
			contactIds.remove(Long.valueOf(record.getFid()));
		}
	}
	
	/**
	 * Does nothing, the DAO delete included, while recentMessages is null; once it is loaded or
	 * created by a send, the target is dropped from all three lists and from storage.
	 */
	public void removeMessage(MessageTarget record){
		if (recentMessages != null){
			if (recentMessages.contains(record)) recentMessages.remove(record);
			removePending(record);
			removeContact(record);
			DataManager.getInstance().getRecentContactDao().delete(record);
		}
	}
	
	public void removePending(MessageTarget record){
		if(pendingMessages != null && pendingMessages.contains(record)){
			pendingMessages.remove(record);
		}
	}
	
	/**
	 * Refreshes all three lists together and returns the recent list.
	 */
	public List<MessageTarget> reloadRecentMessages(){
		recentMessages = DataManager.getInstance().getRecentContactDao().listRecentContacts(ChatSdk.userId, 50);
		if (recentMessages == null){
			recentMessages = new ArrayList<MessageTarget>();
		}
		loadPendingMessages();
		loadContactIds();
		return recentMessages;
	}
	
	/**
	 * Rebuilds the target from the message's own type, appId, perm code and peer id, so it can
	 * reach any branch of the type switch in sendMessage.
	 */
	public void resendMessage(ImsMessage msg){
		MessageTarget record = new MessageTarget();
		record.setUid(ChatSdk.userId);
		record.setType(msg.getMessageType());
		record.setAppId(msg.getAppId());
		record.setCode(msg.getPermCode());
		record.setFid(msg.getPeerId());
		sendMessage(record, msg);
	}

	public void sendByIdType2(int deptId, ImsMessage msg){
		MessageTarget record = new MessageTarget();
		record.setDeptId(deptId);
		record.setUid(ChatSdk.userId);
		record.setType(2);
		sendMessage(record, msg);
	}
	
	public void sendSubtypedMessage(int classId, int classType, ImsMessage msg){
		MessageTarget record = new MessageTarget();
		record.setClassId(classId);
		record.setClassType(classType);
		record.setUid(ChatSdk.userId);
		record.setType(3);
		sendMessage(record, msg);
	}
	
	public void sendMessage(MessageTarget record, ImsMessage msg){
		// A null message is ignored entirely, so nothing is stored, listed or cached.
		if (msg != null){
			record.setUid(ChatSdk.userId);
			record.setTime(Calendar.getInstance().getTime());
			DataManager.getInstance().getRecentContactDao().insert(record);
			if (recentMessages == null){
				recentMessages = new ArrayList<MessageTarget>();
				recentMessages.add(record);
			}
			else{
				if (recentMessages.contains(record)) recentMessages.remove(record);
				recentMessages.add(0, record);
			}
			// Type 0 feeds contactIds by fid and types 1 to 3 feed pendingMessages; -1 and any
			// other type appear only in the recent list and the cache.
			switch(record.getType()){
			case 0:
				addContactId(record.getFid());
				break;
			case 1:
			case 2:
			case 3:
				addPendingMessage(record);
				break;
			default:
				break;
			}
			// Caching the message lets MessageCache.getMessageByRecord return it for an equal
			// target without reading the DAO.
			MessageCache.getInstance().putMessage(record, msg);
		}
	}
	
	public void sendToGroup(long gid, ImsMessage msg){
		MessageTarget record = new MessageTarget();
		record.setGid(gid);
		record.setUid(ChatSdk.userId);
		record.setType(1);
		sendMessage(record, msg);
	}
	public void sendToPeer(long peer, ImsMessage msg){
		MessageTarget record = new MessageTarget();
		record.setFid(peer);
		record.setUid(ChatSdk.userId);
		record.setType(0);
		sendMessage(record, msg);
	}

	/**
	 * Converts the session first; if the conversion yields null, sendMessage does nothing.
	 */
	public void sendToPeerConverted(long peer, ChatSession session){
		ImsMessage msg = MessageConverter.toMessageFromRecord(session);
		MessageTarget record = new MessageTarget();
		record.setFid(peer);
		record.setUid(ChatSdk.userId);
		record.setType(0);
		sendMessage(record, msg);
	}
	public void sendUntyped(ImsMessage msg){
		MessageTarget record = new MessageTarget();
		record.setUid(ChatSdk.userId);
		record.setType(-1);
		sendMessage(record, msg);
	}
}
