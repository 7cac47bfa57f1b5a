/*
 * Eagerly built singleton that gives one shared DAO per chat table and reaches the
 * per-conversation message cache. The DAOs are created once when the class loads, so all callers
 * share the same objects.
 */
package com.nd.android.u.chat.db;

import com.nd.android.u.chat.d.a.sqlite.ChatGroupRecordDaoImpl;
import com.nd.android.u.chat.d.a.sqlite.ChatRecordDao;
import com.nd.android.u.chat.d.a.sqlite.CollectDaoImpl;
import com.nd.android.u.chat.d.a.sqlite.RecentContactDaoImpl;
import com.nd.android.u.chat.db.dao.ChatRecordRepository;
import com.nd.android.u.chat.db.dao.CollectDao;
import com.nd.android.u.chat.db.dao.GroupRecordDao;
import com.nd.android.u.chat.db.dao.RecentContactDao;
import com.nd.android.u.chat.session.MessageCache;

/**
 * 聊天数据的入口：四张聊天表各一个 DAO，以及每个会话最后一条消息的缓存。
 */
public class DataManager {

	private static DataManager instance = new DataManager();

	/**
	 * Final and created at class load, so the getters never return null or build new DAOs.
	 */
	private final ChatRecordRepository chatRecordDao = new ChatRecordDao();
	private final GroupRecordDao groupRecordDao = new ChatGroupRecordDaoImpl();
	private final RecentContactDao recentContactDao = new RecentContactDaoImpl();
	private final CollectDao collectDao = new CollectDaoImpl();

	private DataManager() {
	}

	public static DataManager getInstance() {
		return instance;
	}

	/** uu_chatrecord：一对一、系统和应用消息 */
	public ChatRecordRepository getChatRecordDao() {
		return chatRecordDao;
	}

	/** uu_chatgrouprecord：群、部门、班级消息 */
	public GroupRecordDao getGroupRecordDao() {
		return groupRecordDao;
	}

	/** uu_recentcontact：最近联系人 */
	public RecentContactDao getRecentContactDao() {
		return recentContactDao;
	}

	/** uu_collect：收藏 */
	public CollectDao getCollectDao() {
		return collectDao;
	}

	/**
	 * Unlike the DAOs, the cache is not held here; each call asks MessageCache for its own
	 * singleton.
	 */
	public MessageCache getMessageCache() {
		return MessageCache.getInstance();
	}
}
