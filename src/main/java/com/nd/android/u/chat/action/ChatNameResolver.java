/*
 * Answers the chat module's TextResolver queries from the contact caches and falls back to the id
 * as text, or an empty string, when an entry is missing. The visibility checks are also loaders:
 * on a cache miss they register a callback and return false, so false means not loaded yet rather
 * than hidden. Nothing here is cached; every call asks the managers again.
 */
package com.nd.android.u.chat.action;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.spi.TextResolver;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.cloud.cache.ContactResolver;
import com.nd.android.u.cloud.cache.UserInfoCallback;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 聊天模块的名称和可见性查询，取自通讯录缓存（用户、群、部门、班级、应用）。
 * 用户或群还没有缓存时先去加载，加载完成后重新分发那条消息（FriendChangeListener、GroupChangeListener）
 * 或刷新列表。
 */
public class ChatNameResolver implements TextResolver {

	/**
	 * 部门名称
	 */
	@Override
	public String getTypeLabel(int aType) {
		GroupInfo dept = ChatSessionManager.getInstance().findByType(aType);
		// Fallback is the number itself, e.g. an unknown type 12 shows as "12".
		return dept == null ? String.valueOf(aType) : dept.getDisplayName();
	}

	/**
	 * 发送者已缓存时为 true；否则加载它，加载后重新分发这条消息
	 */
	@Override
	public boolean isVisibleFor(long anId, ImsMessage aMessage) {
		return UserManager.getInstance().loadUser(anId, new FriendChangeListener(this, aMessage)) != null;
	}

	@Override
	public String getNameById(long anId) {
		OapUser user = UserManager.getInstance().getUser(anId);
		// Unknown users show their numeric id as text, e.g. 10086 gives "10086".
		return user == null ? String.valueOf(anId) : user.getDisplayName();
	}

	/**
	 * 群名称
	 */
	@Override
	public String getDisplayById(long anId) {
		GroupInfo group = CloudServiceLocator.getInstance().getRequestService().findGroup(anId);
		return group == null ? String.valueOf(anId) : group.getDisplayName();
	}

	@Override
	public String getDescById(long anId) {
		// Same lookup as getNameById, so the description is the display name or the id.
		return getNameById(anId);
	}

	/**
	 * 会话 key（ConversationKey）列表，重新登录后逐个标记已读
	 */
	@Override
	public ArrayList getItems() {
		return ChatKeywordState.getInstance().getEntries();
	}

	/**
	 * 应用名称
	 */
	@Override
	public String getTypedText(int aType, String aKey) {
		// Linear scan in vector order; the first app whose appId equals aType and whose non-null
		// code equals aKey wins, and later duplicates are ignored.
		Vector apps = ChatSessionManager.getInstance().getMemberVector();
		for (Iterator i = apps.iterator(); i.hasNext();) {
			OapApp app = (OapApp) i.next();
			if (app.appId == aType && app.code != null && app.code.equals(aKey)) {
				return app.name;
			}
		}
		// An unmatched pair yields the empty string rather than null.
		return "";
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * 最近联系人中的好友：已缓存时为 true；否则加载，加载完成后刷新列表
	 */
	@Override
	public boolean canShowMessage(MessageTarget aTarget) {
		// Only type 0 targets need a cached user; every other type can be shown at once.
		if (aTarget.getType() != 0) {
			return true;
		}
		return UserManager.getInstance().loadUser(aTarget.getFid(), new UserInfoCallback() {
			@Override
			public void onUserInfo(OapUser user) {
				// The callback does not look at the loaded user; it only broadcasts cmd 31 so
				// lists redraw.
				ChatBroadcaster.getInstance().sendCmd31();
			}
		}) != null;
	}

	/**
	 * 群已缓存（或不是群消息，id 为 0）时为 true；否则加载群，加载后重新分发这条消息
	 */
	@Override
	public boolean isHiddenFor(long anId, ImsMessage aMessage) {
		// Id 0 returns before any lookup, so messages without a group never register a callback.
		if (anId == 0 || CloudServiceLocator.getInstance().getRequestService().findGroup(anId) != null) {
			return true;
		}
		ContactResolver.getInstance().addCallback(anId, new GroupChangeListener(this, aMessage));
		return false;
	}

	@Override
	public boolean isEnabled() {
		// Enabled for any non-zero ChatSdk.userId.
		return ChatSdk.userId != 0;
	}

	/**
	 * 签名
	 */
	@Override
	public String getLabelById(long anId) {
		OapUser user = UserManager.getInstance().getUser(anId);
		// A missing user gives an empty signature rather than the id, unlike getNameById.
		return user == null ? "" : user.getSignature();
	}

	/**
	 * 群聊目标的群是否还在（退群、解散后关闭聊天界面）
	 */
	@Override
	public boolean canHandleMessage(MessageTarget aMsg) {
		// Only type 1 targets are checked; a null target or any other type returns true.
		if (aMsg != null && aMsg.getType() == 1) {
			return CloudServiceLocator.getInstance().getRequestService().findGroup(aMsg.getGid()) != null;
		}
		return true;
	}

	/**
	 * 群简介
	 */
	@Override
	public String getTitleById(long anId) {
		GroupInfo group = CloudServiceLocator.getInstance().getRequestService().findGroup(anId);
		// Empty string when the group is not cached.
		return group == null ? "" : group.getIntroduction();
	}

	/**
	 * 班级名称
	 */
	@Override
	public String getRangeText(int aClass, int aFrom) {
		GroupInfo clazz = ChatSessionManager.getInstance().findByIds(aClass, aFrom);
		// Looks the class up by both ids together, but the fallback shows only aClass, e.g. "305".
		return clazz == null ? String.valueOf(aClass) : clazz.getDisplayName();
	}
}
