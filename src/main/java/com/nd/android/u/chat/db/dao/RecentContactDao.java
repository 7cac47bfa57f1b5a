package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.model.MessageTarget;

import java.util.List;

/**
 * uu_recentcontact：每个会话目标一行，按时间倒序。
 */
public interface RecentContactDao {

	List listRecentContacts(long uid, int limit);

	boolean hasContacts(long uid);

	boolean exists(MessageTarget target);

	/**
	 * 已有同一目标时只更新时间，否则插入新行
	 */
	long insert(MessageTarget target);

	List listFriendContacts(long uid);

	List listGroupAndSystem(long uid);

	boolean delete(MessageTarget target);

	boolean deleteByUid(long uid);
}
