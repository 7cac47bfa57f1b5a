package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.model.ChatNotice;

import java.util.List;

/**
 * uu_collect：收藏的图片（uid、文件名）。
 */
public interface CollectDao {

	/**
	 * 已收藏过时返回 -1
	 */
	long insert(ChatNotice collect);

	List listByUid(long uid);

	boolean hasCollect(long uid);

	boolean hasCollect(long uid, String path);

	boolean delete(long uid, String filename);

	boolean deleteByUid(long uid);
}
