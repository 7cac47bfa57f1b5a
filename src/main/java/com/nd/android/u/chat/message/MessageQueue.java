package com.nd.android.u.chat.message;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.model.MessageTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 未读消息队列：收到但还没有看过的消息按到达顺序排队，界面据此显示未读数、弹出提示，
 * 打开会话时取走该会话的消息。
 * 会话的划分与 MessageHandler 的分发相同：一对一（类型 0/564/20480，按对方 id）、
 * 群（category 1、事件 0、status 为群类型，按群 id）、部门和班级（status 为讨论组类型，
 * 按 fileName 里解析出的部门 id 或班级 id、班级类型）、系统消息（好友请求和群通知）、
 * 应用消息（类型 100，按 appId 和权限码）。
 */
public class MessageQueue {

	private static MessageQueue instance = new MessageQueue();

	private final List<ImsMessage> messages = new ArrayList<ImsMessage>();

	private MessageQueue() {
	}

	public static MessageQueue getInstance() {
		return instance;
	}

	/**
	 * 聊天界面把显示的每条消息都交给这里：自己发出的不算未读，已在队列里的同一条不再排一次
	 */
	public synchronized void add(ImsMessage message) {
		if (message != null && message.getSenderId() != ChatSdk.userId && indexOf(message) == -1) {
			messages.add(message);
		}
	}

	private int indexOf(ImsMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i) == message) {
				return i;
			}
		}
		return -1;
	}

	public synchronized boolean contains(ImsMessage message) {
		return messages.contains(message);
	}

	public synchronized boolean remove(ImsMessage message) {
		return messages.remove(message);
	}

	/**
	 * 队首（最早到达）的消息，队列为空时为 null
	 */
	public synchronized ImsMessage peek() {
		return messages.isEmpty() ? null : messages.get(0);
	}

	public synchronized void clear() {
		messages.clear();
	}

	public synchronized int size() {
		return messages.size();
	}

	// ---- 计数 ----

	/**
	 * type 0：来自好友 id 的一对一消息数；type 1：群 id 的消息数
	 */
	public synchronized int getUnreadCount(long id, int type) {
		int count = 0;
		for (ImsMessage m : messages) {
			if (type == 0 ? isFromPeer(m, id) : isOfGroup(m, id)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 群、部门或班级 key（即消息的 fileName）下的消息数
	 */
	public synchronized int countByKey(String key) {
		int count = 0;
		for (ImsMessage m : messages) {
			if (isGroupChat(m) && key != null && key.equals(m.getFileName())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 某个会话目标（最近联系人一项）的未读数
	 */
	public synchronized int countForEvent(MessageTarget target) {
		int count = 0;
		for (ImsMessage m : messages) {
			if (belongsTo(m, target)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 某个应用（appId、权限码）的未读应用消息数
	 */
	public synchronized int getCountForTarget(int appId, String code) {
		int count = 0;
		for (ImsMessage m : messages) {
			if (isAppMessage(m, appId, code)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 系统消息（好友请求、群通知）的未读数
	 */
	public synchronized int getNotifyCount() {
		int count = 0;
		for (ImsMessage m : messages) {
			if (isSystemMessage(m)) {
				count++;
			}
		}
		return count;
	}

	// ---- 取出（remove 为 true 时同时移出队列） ----

	public synchronized List<ImsMessage> takeMessagesFromUser(long uid, boolean remove) {
		List<ImsMessage> result = new ArrayList<ImsMessage>();
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (isFromPeer(m, uid)) {
				result.add(m);
				if (remove) i.remove();
			}
		}
		return result;
	}

	public synchronized List<ImsMessage> takeMessagesFromGroup(long gid, boolean remove) {
		List<ImsMessage> result = new ArrayList<ImsMessage>();
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (isOfGroup(m, gid)) {
				result.add(m);
				if (remove) i.remove();
			}
		}
		return result;
	}

	/**
	 * 部门消息
	 */
	public synchronized List<ImsMessage> takeMessagesByType(int deptId, boolean remove) {
		List<ImsMessage> result = new ArrayList<ImsMessage>();
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (isOfDept(m, deptId)) {
				result.add(m);
				if (remove) i.remove();
			}
		}
		return result;
	}

	/**
	 * 班级消息
	 */
	public synchronized List<ImsMessage> takeMessagesByTypeAndSub(int classId, int classType, boolean remove) {
		List<ImsMessage> result = new ArrayList<ImsMessage>();
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (isOfClass(m, classId, classType)) {
				result.add(m);
				if (remove) i.remove();
			}
		}
		return result;
	}

	/**
	 * 消息类型 type 中属于应用 appId、权限码 code 的消息
	 */
	public synchronized List<ImsMessage> takeMessages(int type, int appId, String code, boolean remove) {
		List<ImsMessage> result = new ArrayList<ImsMessage>();
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (m.getMessageType() == type && isAppMessage(m, appId, code)) {
				result.add(m);
				if (remove) i.remove();
			}
		}
		return result;
	}

	/**
	 * 取出并移走全部系统消息
	 */
	public synchronized List<ImsMessage> drainNonPersistent() {
		List<ImsMessage> result = new ArrayList<ImsMessage>();
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (isSystemMessage(m)) {
				result.add(m);
				i.remove();
			}
		}
		return result;
	}

	// ---- 移除 ----

	public synchronized void removeByKey(String key) {
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			ImsMessage m = i.next();
			if (isGroupChat(m) && key != null && key.equals(m.getFileName())) {
				i.remove();
			}
		}
	}

	public synchronized void removeForUser(long uid) {
		takeMessagesFromUser(uid, true);
	}

	public synchronized void removeMessages(int type, int appId, String code) {
		takeMessages(type, appId, code, true);
	}

	public synchronized void removeTypeMessages(int appId, String code) {
		takeMessages(100, appId, code, true);
	}

	/**
	 * 移走某个群的全部消息（退群、群解散、被移出群时）
	 */
	public synchronized void removeSentMessagesOf(long gid) {
		takeMessagesFromGroup(gid, true);
	}

	/**
	 * 移走某个会话目标的全部消息
	 */
	public synchronized void removeSentMessagesOf(MessageTarget target) {
		for (Iterator<ImsMessage> i = messages.iterator(); i.hasNext();) {
			if (belongsTo(i.next(), target)) {
				i.remove();
			}
		}
	}

	/**
	 * 系统消息已在列表里显示（列表从数据库读），移出队列
	 */
	public synchronized void removeNonPersistent() {
		drainNonPersistent();
	}

	/**
	 * 打开或清空系统消息列表时，队列中的系统消息都算已读
	 */
	public synchronized void purgeExpired() {
		drainNonPersistent();
	}

	/**
	 * 查看某个会话（MessageTarget）时，它的未读消息都算已读；其他对象不处理
	 */
	public synchronized void handleEvent(Object event) {
		if (event instanceof MessageTarget) {
			removeSentMessagesOf((MessageTarget) event);
		}
	}

	// ---- 归属判断 ----

	private static boolean isPeerChat(ImsMessage m) {
		int type = m.getMessageType();
		return m.getCategory() == 0 && (type == 0 || type == 564 || type == 20480);
	}

	private static boolean isFromPeer(ImsMessage m, long uid) {
		return isPeerChat(m) && m.getPeerId() == uid;
	}

	private static boolean isGroupChat(ImsMessage m) {
		return m.getCategory() == 1 && m.getEventType() == 0;
	}

	private static boolean isOfGroup(ImsMessage m, long gid) {
		return isGroupChat(m) && m.getStatus() == ConversationKey.getBufferSize() && m.getSenderUid() == gid;
	}

	private static boolean isOfDept(ImsMessage m, int deptId) {
		return isGroupChat(m) && m.getStatus() == ConversationKey.getServerPort() && m.getDeliveryIndex() == deptId;
	}

	private static boolean isOfClass(ImsMessage m, int classId, int classType) {
		// getAckIndex parses the key and sets the media index, so it must run first.
		return isGroupChat(m) && m.getStatus() == ConversationKey.getServerPort()
				&& m.getAckIndex() == classId && m.getMediaIndex() == classType;
	}

	private static boolean isAppMessage(ImsMessage m, int appId, String code) {
		return m.getCategory() == 0 && m.getMessageType() == 100 && m.getAppId() == appId
				&& m.getPermCode().equals(code == null ? "" : code);
	}

	/**
	 * 系统消息列表里的消息：好友请求和回复（类型 1/3/4/65），以及群通知（事件 10001-10009）
	 */
	private static boolean isSystemMessage(ImsMessage m) {
		if (m.getCategory() == 0) {
			int type = m.getMessageType();
			return type == 1 || type == 3 || type == 4 || type == 65;
		}
		return m.getCategory() == 1 && m.getEventType() >= 10001 && m.getEventType() <= 10009;
	}

	private static boolean belongsTo(ImsMessage m, MessageTarget target) {
		if (m == null || target == null) {
			return false;
		}
		switch (target.getType()) {
		case -1:
			return isSystemMessage(m);
		case 0:
			return isFromPeer(m, target.getFid());
		case 1:
			return isOfGroup(m, target.getGid());
		case 2:
			return isOfDept(m, target.getDeptId());
		case 3:
			return isOfClass(m, target.getClassId(), target.getClassType());
		case 100:
			return isAppMessage(m, target.getAppId(), target.getCode());
		default:
			return false;
		}
	}
}
