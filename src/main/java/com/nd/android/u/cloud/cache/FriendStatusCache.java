/*
 * Singleton holding each friend's status by uid, fed from Bundles in three ways. A single change
 * is stored, a list_53 list of maps replaces the whole map, and list_39 string pairs are merged
 * in. After a single change or a replacement, refreshFriendView finds pending conversations whose
 * unit id matches the uid and asks the cached tree node's parent to recount. clearStatuses empties
 * the map and the conversation unread counts. A uid with no entry reads as status 0.
 */
package com.nd.android.u.cloud.cache;

import android.os.Bundle;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendStatusCache {

	private static FriendStatusCache instance = new FriendStatusCache();

	private FriendStatusCache () {
		friendStatus = new HashMap<Long, Integer>();
	}

	public static FriendStatusCache getInstance () {
		return instance;
	}

	/**
	 * The field initializer runs before the constructor body, so the constructor's HashMap is what
	 * remains; the null checks below recreate the map if it is ever missing.
	 */
	private Map friendStatus = null;

	public void refreshFriendView (long uid) {
		List<TargetKey> fpList = ChatSessionManager.getInstance().getPendingConversations();
		if (fpList != null) {
			for (TargetKey ui : fpList) {
				// The friend's uid is compared with the key's unit id.
				if (ui.getUnitId() == uid) {
					TreeNode appDetail = AppDetailCache.getInstance().getAppDetail(ui);
					// Keys with no cached node, or a node with no parent, are skipped.
					if (appDetail != null && appDetail.getParent() != null) {
						appDetail.getParent().refreshCounts();
					}
				}
			}
		}
	}

	public void setStatus (long uid, int status) {
		if (friendStatus == null)
			friendStatus = new HashMap<Long, Integer> ();
		friendStatus.put(uid, status);

		ChatSessionManager.getInstance().getListCache();
		refreshFriendView(uid);
	}

	public void applyBundle (Bundle args) {
		long uid = 0;
		int status = 0;
		if (args != null) {
			// Missing keys leave uid and status at 0, so an incomplete bundle stores status 0 for
			// uid 0.
			if (args.containsKey("frd_uid"))
				uid = args.getLong("frd_uid");
			if (args.containsKey("frd_status"))
				status = args.getInt("frd_status");

			// Command 16 is broadcast only when the uid belongs to the current conversation and
			// the status differs from Session's connection state; the status is stored in every
			// case.
			if (ChatSessionManager.getInstance().getCurrentConversation() != null
					&& ChatSessionManager.getInstance().getCurrentConversation().getUid() == uid
					&& Session.getInstance().getConnectionState()!=status) {
				ChatBroadcaster.getInstance().sendCmd16();
			}

			setStatus(uid, status);
		}
	}

	public synchronized void replaceStatuses (Map newList) {
		if (newList == null) {
			clearStatuses();
			return;
		}
		
		// The caller's map becomes the cache itself, so later changes to that map show here.
		friendStatus = newList;
		ChatSessionManager.getInstance().getListCache();
		Iterator<Long> it = newList.keySet().iterator();
		while (it.hasNext()) {
			refreshFriendView(it.next());
		}
	}

	public int getStatus (long uid) {
		int status = 0;
		if (friendStatus == null)
			friendStatus = new HashMap<Long, Integer> ();
		else if (friendStatus.containsKey(uid))
			status = (Integer) friendStatus.get(uid);

		return status;
	}

	private synchronized void loadFromList (List userList) {
		Map newList = new HashMap();
		for(Object usr : userList) {
			Map user = (Map)usr;
			// Each entry must hold a Long under frd_uid and an Integer under frd_status; any other
			// type fails the cast.
			long uid = (Long) user.get("frd_uid");
			int status = (Integer) user.get("frd_status");
			newList.put(uid, status);
		}
		
		replaceStatuses(newList);
	}

	public synchronized void clearStatuses () {
		if (friendStatus != null)
			friendStatus.clear();
		// 清除未读消息数量
		ChatSessionManager.getInstance().getListCache();
		ChatSessionManager.getInstance().clearUnreadCounts();
	}

	public synchronized void loadStatusList (Bundle args) {
		if (args != null && args.containsKey("list_53")) {
			loadFromList((List) args.getSerializable("list_53"));
		}
	}

	@SuppressWarnings ("unchecked")
	public synchronized void loadStatusPairs (Bundle args) {
		if (args != null && args.containsKey("list_39")) {
			List statusList = (List) args.getSerializable("list_39");
			if (statusList != null) {
				Iterator it = statusList.iterator();
				while (it.hasNext()) {
					String[] pair = (String[]) it.next();
					// Pairs are [uid, status] as decimal strings, merged into the map without
					// refreshing any view.
					friendStatus.put(Long.valueOf(pair[0]), Integer.valueOf(pair[1]));
				}
			}
		}
	}
}
