package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.model.ChatSession;

import java.util.List;

/**
 * uu_chatrecord：一对一消息、系统消息和应用消息。
 */
public interface ChatRecordRepository {

	int getPageCount(int pageSize, long uid, long peer, int type);

	int countPermMessages(int appId, String permCode, long uid);

	long insertRecord(ChatSession session);

	ChatSession getLatestPermMessage(long uid, int type, int appId, String permCode);

	ChatSession getLatestMessage(long uid, long peer, int type);

	List listMessagesPage(int page, int pageSize, long uid, long peer, int type);

	List listPermMessagesPage(int appId, String permCode, long uid, int pageIndex, int pageSize);

	List listPendingMessages(long uid, int pageIndex, int pageSize);

	List listMessagesByUidPage(long uid, long peer, int pageIndex, int pageSize);

	boolean deleteByUid(long uid);

	boolean deleteByUidAndPeer(long uid, long peer);

	boolean hasMessage(long msgid, long uidFrom, String content);

	boolean deleteByMsgSeq(String msgSeq);

	ChatSession getLatestVisibleMessage(long uid);

	List listMessagesByPeer(long uid, long peer);

	void markPermMessagesRead(long uid, int type, int appId, String permCode);

	void markFlagged(String msgSeq);

	boolean updateRecord(ChatSession session);

	int countVisibleMessages(long uid);

	int countMessagesByPeer(long uid, long peer);

	boolean deletePermMessages(long uid, int type, int appId, String permCode);

	void deleteVisibleByUid(long uid);

	/**
	 * 语音消息下载地址到达时，更新已存的那条消息（msgid、发送者）；更新了返回 true
	 */
	boolean updateFileUrl(long msgId, long peer, String url);

	/**
	 * 重复到达的消息（msgid、发送者、内容都相同）改存新的 msgseq；更新了返回 true
	 */
	boolean updateSession(long msgid, long uidfrom, String key);
}
