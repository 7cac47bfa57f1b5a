package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.model.ChatMessage;

import java.util.List;

/**
 * uu_chatgrouprecord：群、部门、班级的聊天记录，按目标 key（gid 列）存。
 */
public interface GroupRecordDao {

	int countPages(int limit, String gid, long uid, int type);

	int countByUidAndGid(long uid, String gid);

	long insert(ChatMessage entity);

	ChatMessage findLatest(long uid, String gid, int type);

	List listPage(int skip, int limit, String gid, long uid, int type);

	List listByUidAndGid(long uid, String gid, int skip, int limit);

	boolean hasRecords(long uid);

	boolean hasMessage(long fromId, long uid, String message);

	boolean hasMsgSeq(String msgSeq);

	boolean hasGroupRecord(String gid, long uid);

	List listByGidAndUid(String gid, long uid);

	void clearExtraFlag(String msgseq);

	boolean update(ChatMessage entity);

	boolean deleteByMsgSeq(String msgSeq);

	boolean deleteByGidAndUid(String gid, long uid);

	boolean deleteByUid(long uid);
}
