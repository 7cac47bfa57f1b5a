/*
 * Bridges callbacks from the messaging connection to the chat session manager, the local record
 * stores and app broadcasts. checkResponse and isCodeActive log in by ticket or credential, with
 * two tries per login, load and enrich the current user profile, and report results as broadcast
 * result codes or error status codes. Message callbacks check the chat record store for
 * duplicates, build messages through the message factory and hand them to the dispatcher. Offline
 * bundles wait in pendingMessages until a flushing command arrives. Other callbacks update
 * signatures, avatars, friend status and traffic counters, while nearly all shared state lives in
 * the ChatSessionManager singleton.
 */
package com.nd.android.u.datadecoup;

import android.os.Bundle;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message2.MessageFactory;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageHandler;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.chat.session.NameFilterList;
import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.msgdispatch.ChatMessageDispatcher;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.config.service.ConnectionListener;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.http.HttpException;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;
import com.nd.android.u.logging.Log2;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.model.UserAccount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UserDataDecoupImpl implements ConnectionListener {

	/**
	 * Created lazily by the first getInstance call and returned by every later call.
	 */
	private static UserDataDecoupImpl instance = null;

	/**
	 * Raw list of Bundle objects that cmd 206 buffers until cmd 200 or 0 dispatches them. It stays
	 * null until first needed and is also cleared by onTextReceived.
	 */
	protected ArrayList pendingMessages;

	public static UserDataDecoupImpl getInstance() {
		if (instance == null) {
			instance = new UserDataDecoupImpl();
		}
		return instance;
	}

	/**
	 * Returns false at once while auto sync is on; otherwise it saves the traffic counted so far
	 * before looking at the type. Types 4, 5 and 7 return true without any login. Type 2 logs into
	 * the selected unit and uid. With errCode 502, it logs in again by ticket. An HttpException
	 * from any login turns into false plus an error broadcast.
	 */
	@Override
	public boolean checkResponse(int errCode, String unitId, String uid,
			int type) {
		// Only the HttpException handler sets this to false; every early return bypasses it.
		boolean ret = true;

		if (isOnline()) {
			return false;
		}
		TrafficStats.getInstance().flushTrafficStats();
		
		switch (type) {
			case 4:
			case 5:
			case 7:
				return ret;
		}

		try {
			if (type == 2) {
				// uid and unitId arrive as strings and are parsed here for the selected-account
				// login.
				long selectUid = CommonUtil.parseLongSafe(uid);
				int selectUnitId = CommonUtil.parseIntSafe(unitId);
				// Auto sync is read a second time, so no login happens if it was switched on after
				// the first check.
				if (isOnline()) {
					return false;
				}
				// After two failed tries this throws, which skips the profile steps below and goes
				// straight to the catch block.
				loginByCredential(ChatSessionManager.getInstance().getLoginInfo(), selectUnitId, selectUid);
				ArrayList<UserProfile> profiles = ChatSessionManager.getInstance().getConversations();
				// Every stored conversation matching both the selected uid and the unit is saved.
				// The profile is then read back by uid alone, so target can be null and is still
				// set as the current conversation.
				for (UserProfile profile : profiles) {
					if (profile.getUid() == selectUid && profile.getUnitId() == selectUnitId) {
						CloudServiceLocator.getInstance().getSearchService().saveProfile(profile);
					}
				}
				UserProfile target = CloudServiceLocator.getInstance().getSearchService().findProfile(selectUid);
				// isCodeActive sets friend update time to -1 and only changes it to 0 after its
				// refresh finishes. Update state 1 makes isCodeActive run its first-access path
				// again.
				if (target != null && target.getFriendUpdateTime() == -1) {
					target.setUpdateState(1);
				}
				ChatSessionManager.getInstance().setCurrentConversation(target);
			} else if (errCode == 502) {
				// With no current conversation, the ticket is renewed and the result depends only
				// on whether the login info now has a non-zero uid and unit.
				if (ChatSessionManager.getInstance().getCurrentConversation() == null) {
					loginByTicket(ChatSessionManager.getInstance().getLoginInfo());
					return isLoginInfoValid(ChatSessionManager.getInstance().getLoginInfo());
				} else if (ChatSessionManager.getInstance().getCurrentConversation().getFriendUpdateTime() == -1) {
					loginByTicket(ChatSessionManager.getInstance().getLoginInfo());
					if (!isLoginInfoValid(ChatSessionManager.getInstance().getLoginInfo())) {
						return false;
					}
					ChatSessionManager.getInstance().getCurrentConversation().setUpdateState(1);
					return true;
				} else {
					// For type 1, a login info whose uid and unit are both 0 after the ticket
					// login triggers a credential login with no selection (-1, -1) and clears the
					// current conversation. Otherwise the session is reloaded and result code 1 is
					// broadcast.
					if (type == 1) {
						loginByTicket(ChatSessionManager.getInstance().getLoginInfo());
						if (ChatSessionManager.getInstance().getLoginInfo() != null
								&& ChatSessionManager.getInstance().getLoginInfo().getOapUid() == 0
								&& ChatSessionManager.getInstance().getLoginInfo().getUnitId() == 0) {
							loginByCredential(ChatSessionManager.getInstance().getLoginInfo(), -1, -1);
							ChatSessionManager.getInstance().setCurrentConversation((UserProfile) null);
							return true;
						}
						ChatSessionManager.getInstance().reload();
						ChatBroadcaster.getInstance().sendResultCode(1);
					} else {
						// Other types only renew the ticket, and the method returns true if that
						// succeeds.
						loginByTicket(ChatSessionManager.getInstance().getLoginInfo());
					}
				}
			}
		} catch (HttpException e) {
			// The login helpers throw with status 403 or 402, and that status goes out in the
			// error broadcast.
			ret = false;
			e.printStackTrace();
			ChatBroadcaster.getInstance().sendError("",e.getStatusCode());
		}
		return ret;
	}

	/**
	 * Valid means non-null with a non-zero uid and unit id. Failure also broadcasts result code 3
	 * as a side effect.
	 */
	private boolean isLoginInfoValid(UserAccount loginInfo) {
		if (loginInfo == null || loginInfo.getOapUid() == 0 || loginInfo.getUnitId() == 0) {
			ChatBroadcaster.getInstance().sendResultCode(3);
			return false;
		}
		return true;
	}

	/**
	 * Calls verifyAccount up to two times and stops at the first 0, after recording the sync time,
	 * clearing the reload flag and updating the chat user. If both calls fail, the last code
	 * decides the exception: codes 500 then 403 throw 403, and codes 403 then 500 throw 402. A
	 * normal return is always 0.
	 */
	private int loginByTicket(UserAccount loginInfo) throws HttpException {
		int ret = -1;
		int retry_count = 0;
		while (retry_count < 2) {
			ret = LoginManager.getInstance().verifyAccount(loginInfo);
			if (ret == 0) {
				Session.getInstance().setLastSyncTime(System.currentTimeMillis());
				Session.getInstance().setNeedReload(false);
				ChatSetup.updateChatUser();
				break;
			}
			retry_count++;
		}
		Log2.info("UserDataDecoupImpl", "ticket returncode:" + ret);
		if (ret != 0) {
			HttpException e = new HttpException("", ret == 403 ? 403
					: 402);
			throw e;
		}
		return ret;
	}

	/**
	 * Same two-try shape as loginByTicket, but logs in for the selected unit and uid.
	 * checkResponse passes -1, -1 when nothing is selected.
	 */
	private int loginByCredential(UserAccount loginInfo, int selectUnitId, long selectUid) throws HttpException {
		int ret = -1;
		int retry_count = 0;
		while (retry_count < 2) {
			ret = LoginManager.getInstance().loginWithTicket(loginInfo, selectUnitId, selectUid);
			if (ret == 0) {
				Session.getInstance().setLastSyncTime(System.currentTimeMillis());
				Session.getInstance().setNeedReload(false);
				ChatSetup.updateChatUser();
				break;
			}
			retry_count++;
		}
		Log2.info("UserDataDecoupImpl", "returncode:" + ret);
		if (ret != 0) {
			HttpException e = new HttpException("", ret == 403 ? 403
					: 402);
			throw e;
		}
		return ret;
	}

	@Override
	public void onErrorCode(int cmdType) {
		// Only cmdType 0 has an effect. It clears the name filters and the group counts.
		if (cmdType == 0) {
			NameFilterList.clearAll();
			GroupManager.getInstance().clearCounts();
		}
	}

	/**
	 * For the current conversation's uid, the head image is refreshed from an f40-sized face URL
	 * with the progress value. For any other uid, progress is stored as the cached user's system
	 * avatar and persisted. In both cases the image cached under FaceApi.buildFaceUrl is evicted.
	 */
	@Override
	public void onTaskProgress(long uid, int progress) {
		if (uid == ChatSessionManager.getInstance().getConversationId().longValue()) {
			String faceUrl = AppConfig.outOapServiceUrl + "/face?uid=" + uid + "&size=f40";
			OapApplication.getImageLoader().refreshHeadImage(uid, faceUrl, progress);
		} else {
			OapUser zipUser = UserManager.getInstance().getUser(uid);
			if (zipUser != null) {
				zipUser.setSysAvatar(progress);
				CloudServiceLocator.getInstance().getPhotoService().updateSignature(zipUser);
			}
		}
		OapApplication.getImageLoader().evictImage(uid, FaceApi.buildFaceUrl(uid));
	}
	
	/**
	 * Nothing happens without a current conversation. A message for its own uid becomes the
	 * current profile's signature.
	 * For any other uid it becomes that user's signature; the lookup tries the user cache first,
	 * then the photo service scoped to the current conversation id.
	 */
	@Override
	public void onTaskMessage(long uid, String message) {
		if (ChatSessionManager.getInstance().getCurrentConversation() == null) return;
		if (ChatSessionManager.getInstance().getConversationId().longValue() == uid) {
			if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
				ChatSessionManager.getInstance().getCurrentConversation().setSignature(message);
				CloudServiceLocator.getInstance().getSearchService().updateProfile(ChatSessionManager.getInstance().getCurrentConversation());
			}
		} else {
			OapUser acceptedUser = UserManager.getInstance().getUser(uid);
			if (acceptedUser == null) {
				acceptedUser = CloudServiceLocator.getInstance().getPhotoService().getUser(ChatSessionManager.getInstance().getConversationId().longValue(), uid);
			}
			if (acceptedUser != null) {
				acceptedUser.setSignature(message);
				CloudServiceLocator.getInstance().getPhotoService().updateSignature(acceptedUser);
			}
		}
	}

	@Override
	public void onBundleReceived(Bundle message) {
		// Bundle.getInt returns 0 for a missing key, so a bundle without "cmd" matches no case and
		// is ignored, like any command other than 39, 51 and 53.
		switch (message.getInt("cmd")) {
			case 39:
				FriendStatusCache.getInstance().applyBundle(message);
				break;
			case 51:
				FriendStatusCache.getInstance().loadStatusPairs(message);
				break;
			case 53:
				FriendStatusCache.getInstance().loadStatusList(message);
				break;
		}
	}

	@Override
	public void onMessageReceived(Bundle bundle, int cmd, String content, long msgId, long msgKey) {
		// msgId is sent before the duplicate check, so a duplicate message still triggers this
		// send.
		if (msgId != -1) {
			CommandSender.getInstance().sendLong(msgId);
		}

		// The duplicate lookup runs only when content is non-null and msgKey is not -1. Otherwise
		// the message is always processed.
		if (content != null && msgKey != -1 && DataManager.getInstance().getChatRecordDao().hasMessage(msgId, msgKey, content)) {
			Log2.error("UserDataDecoupImpl", "Receive duplicate offline messages");
			return;
		}

		// cmd 206 only buffers the bundle. cmd 200 or 0 adds its own bundle, then dispatches the
		// whole buffer and empties it (onTextReceived empties it too).
		if (cmd == 206) {
			if (pendingMessages == null) {
				pendingMessages = new ArrayList();
			}

			if (bundle != null) {
				pendingMessages.add(bundle);
			}
		} else if (cmd == 200
				|| cmd == 0) {

			if (pendingMessages == null) {
				pendingMessages = new ArrayList();
			}

			if (bundle != null) {
				pendingMessages.add(bundle);
			}

			// Reversing puts the flushing bundle, added last, first in line. For example, 206 A,
			// 206 B, then 200 C are handled as C, B, A.
			Collections.reverse(pendingMessages);

			int objSize = pendingMessages.size();
			Bundle item;
			// Only the final index passes true as the last flag. With three items, only index 2
			// does, and if that item is skipped, no item carries the flag.
			for (int indx = 0; indx < objSize; indx++) {
				item = (Bundle) pendingMessages.get(indx);

				long senderUid = item.getLong("sender_uid");
				int recvTime = item.getInt("send_time");
				int msgType = item.getInt("msg_type");
				// The msgId parameter is overwritten here with each item's own id.
				msgId = item.getLong("msg_id");
				int innerCmd = item.getInt("msg_cmd");

				// Items with inner command 20481 carry a file owner and key and go to the download
				// handler. All others become chat sessions keyed by a fresh UUID.
				if (innerCmd == 20481) {
					String fileOwner = item.getString("fileowner");
					String fkey = item.getString("fkey");
					MessageHandler.sendDownloadUrlAndNotify(senderUid, msgId, fileOwner, fkey, recvTime, indx == objSize - 1);
				} else {
					ChatSession sess = MessageFactory.createUniqueMessage(senderUid, recvTime, item.getString("msg_content"), msgType, msgId, CommonUtil.generateUuid());
					if (sess == null) {
						Log2.error("UserDataDecoupImpl", "add offline Msg failure");
						continue;
					}
					ImsMessage iMsg = MessageConverter.toMessageFromRecord(sess);
					ChatMessageDispatcher.storeChat(iMsg, indx == objSize - 1);
				}
			}
			// The broadcast depends on the buffer size, so it is sent even when every item was
			// skipped. An empty flush with a null bundle sends nothing.
			pendingMessages.clear();
			if (objSize > 0) {
				ChatBroadcaster.getInstance().sendCmd31();
			}

		}
	}

	@Override
	public void onMessageDetailReceived(Bundle bundle, int cmd, String uid, String key, long msgId, long msgKey) {
		// The fetch URL replaces the content, so the duplicate lookup in onMessageReceived
		// compares this URL. With uid 5 and key ab, the content ends in ofs/down.php?uid=5&k=ab.
		String fetchUrl = String.format("%sofs/down.php?uid=%s&k=%s", new Object[] {
				AppConfig.shareFileServiceUrl, uid, key });
		onMessageReceived(bundle, cmd, fetchUrl, msgId, msgKey);
	}

	@Override
	public void onTextReceived(String message) {
		
		// The login text becomes the account and the update time is stamped. Buffered offline
		// bundles are dropped before a new sync is requested.
		ChatSessionManager.getInstance().setAccount(message);
		ChatSessionManager.getInstance().setLastUpdate(Calendar.getInstance().getTime());
		if (pendingMessages != null) {
			pendingMessages.clear();
		}
		CommandSender.getInstance().sendSyncRequest();
		List<ImsMessage> safeList = ChatSessionManager.getInstance().getExtraList();
		for (ImsMessage extra: safeList) {
			// Type 0 goes out as a direct message to its server id. Type 1 goes to its group with
			// 0 as the second argument, and types 2 and 3 go to their group with 10. Other types
			// are not sent.
			switch (extra.getMsgType()) {
			case 0:
				MessageSender.getInstance().sendWithText(
						0, extra.getServerId(),
						extra.toString(), extra.getMessageKey());
				break;
			case 1:
				GroupManager.getInstance().sendWithContent(extra.getGroupId(),
						0, 0, 0, extra.toString(), extra.getMessageKey());
				break;
			case 2:
			case 3:
				GroupManager.getInstance().sendWithContent(extra.getGroupId(),
						10, 0, 0, extra.toString(),
						extra.getMessageKey());
				break;
			}
		}
		// The list is cleared whether or not each entry was sent, so entries with unhandled types
		// are dropped too.
		ChatSessionManager.getInstance().getExtraList().clear();
        // The stored uid defaults to 0, so a first run with nothing stored also counts as a change
        // and stores the current conversation id.
        if (ChatSessionManager.getInstance().getConversationId().longValue()!= PreferenceHelper.getInstance(OapApplication.getAppContext()).getLong("uid", 0)) {//用于判断重新登录了另一个人的账号,重新请求云应用的内容
        	ChatBroadcaster.getInstance().sendCmd(11011);
        	PreferenceHelper.getInstance(OapApplication.getAppContext()).putLong("uid", ChatSessionManager.getInstance().getConversationId().longValue());
        	PreferenceHelper.getInstance(OapApplication.getAppContext()).putBoolean("isgetappinfo", true);
		}
        NameFilterList.clearAll();
		GroupManager.getInstance().resendPending();
		MessageSender.getInstance().clearUnread();
		//send auto refresh cmd
		if (ChatSessionManager.getInstance().isReady()) {
			CommandSender.getInstance().sendIntegerAndRefresh(100);
		}
		//reset conversation memory
		if (!ChatSessionManager.getInstance().getLoginInfo().getUserName().equals(PreferenceHelper.getInstance(OapApplication.getAppContext()).getString("username"))) {
			ChatSessionManager.getInstance().setConversations((ArrayList<UserProfile>)null);
			PreferenceHelper.getInstance(OapApplication.getAppContext()).putString("username", ChatSessionManager.getInstance().getLoginInfo().getUserName());
		}
	}

	@Override
	public void onRecordSaved(String key, int status, long msgId, int msgType, int recvTime, String content, boolean isLast) {
		
		// The duplicate lookup uses msgKey 0. A duplicate skips the rest of the method, including
		// the send at the end.
		boolean select = DataManager.getInstance().getChatRecordDao().hasMessage(msgId, 0, content);
		
		if (!select) {
			ImsMessage message = MessageConverter.createMessage(msgType, 0, -1, recvTime, 0,msgId, content);
			String tmpMessageKey = CommonUtil.generateUuid();
			message.setMessageKey(tmpMessageKey);
			// only app messages whose app is installed are stored and dispatched here
			if (message.getMessageType() == 100
					&& AppLauncher.hasApp(message.getAppId(), message.getPermCode())) {
				if (MessageFactory.createUniqueMessage(0, recvTime, content, msgType, msgId, tmpMessageKey) == null) {
					return;
				}
				ChatMessageDispatcher.dispatchAndRefresh(message, isLast);
			}
			// Reached by non-app messages and by app messages whose app is missing, even though
			// neither is stored. Only a failed createUniqueMessage returns before this send.
			CommandSender.getInstance().sendStringIntLong(key,status,msgId);
		}
	}

	@Override
	public void onRecordUpdated(String key, long msgId, int recvTime, int msgType) {
		// The same random timestamp goes to the duplicate lookup, the created message and the
		// created session.
		long timestamp = CommonUtil.randomTimestamp();

		boolean select = DataManager.getInstance().getChatRecordDao().hasMessage(timestamp, msgId, key);
		
		if (select) {
			return;
		}

		// Type 3 is dropped after the duplicate lookup and before any message is built.
		if(msgType==3){
			return;
		}
		String tmpMessageKey = CommonUtil.generateUuid();
		ImsMessage message = MessageConverter.createMessage(msgType, -1, msgId, recvTime, -1, timestamp, key);
		message.setMessageKey(tmpMessageKey);
		if (message.getMessageType() == 100
				&& !AppLauncher.hasApp(message.getAppId(), message.getPermCode())) {
			return;
		}
		
		// This uses createMessage, unlike the other handlers, which use createUniqueMessage. A
		// null session stops before dispatch.
		ChatSession session = MessageFactory.createMessage(msgId, recvTime, key, msgType, timestamp, tmpMessageKey);
		
		if (session == null) {
			return;
		}
		ChatMessageDispatcher.receiveChat(message);
	}

	@Override
	public void onRecordRangeChanged(String key, long msgId, int recvTime,
			int msgType, long timestamp, long oldOwner) {
		// A null key or type -63 returns without the sendThreeLongs reply.
		if(key== null || msgType == -63){
			return;
		}
		boolean select = DataManager.getInstance().getChatRecordDao().hasMessage(timestamp, msgId, key);
		// Duplicates still get the sendThreeLongs reply, as do messages dispatched below. Drops
		// for a missing app or a null session get no reply.
		if (select) {
			Log2.error("UserDataDecoupImpl", "Receive duplicate messages");
			CommandSender.getInstance().sendThreeLongs(msgId, oldOwner, timestamp);
			return;
		}
		String tmpMessageKey = CommonUtil.generateUuid();
		ImsMessage message = MessageConverter.createMessage(msgType, msgId, -1, recvTime, oldOwner, timestamp, key);
		message.setMessageKey(tmpMessageKey);
		if (message.getMessageType() == 100
				&& !AppLauncher.hasApp(message.getAppId(), message.getPermCode())) {
			return;
		}
		
		ChatSession session = MessageFactory.createUniqueMessage(msgId, recvTime, key, msgType, timestamp, tmpMessageKey);

		if (session == null) {
			return;
		}
		
		ChatMessageDispatcher.receiveChat(message);
		CommandSender.getInstance().sendThreeLongs(msgId, oldOwner, timestamp);
	}

	@Override
	public void onCodeAccepted(int type) {
		// The received byte count plus 54 bytes of packet headers; for example, 1 counts as 55.
		// onCodeRejected counts sent bytes the same way.
		TrafficStats.getInstance().addDownloadBytes(type + 54);
	}

	@Override
	public void onNameAccepted(String name) {
		// The order is: flag the key in the message cache, delete matching chat and group records
		// by sequence, add the name to the static keyword list, then broadcast.
		MessageCache.getInstance().setFlagByKey(name);
		DataManager.getInstance().getChatRecordDao().deleteByMsgSeq(name);
		DataManager.getInstance().getGroupRecordDao().deleteByMsgSeq(name);
		ChatKeywordState.getInstance();
		ChatKeywordState.getKeywordList().add(name);
		ChatBroadcaster.getInstance().sendCmd405();
	}

	@Override
	public byte[] getSessionKey() {
		// Cleared login info is restored from the login manager's current account before the
		// session-start bytes are built from its extra data and uid.
		if (ChatSessionManager.getInstance().getLoginInfo() == null) {
			Log2.error("UserDataDecoupImpl", "memory is clear");
			ChatSessionManager.getInstance().setLoginInfo(LoginManager.getInstance().getCurrentAccount());
		}
		return AssemblyImsCmdImpl.getInstance().buildSessionStart(ChatSessionManager.getInstance().getLoginInfo().getExtra(), ChatSessionManager.getInstance().getLoginInfo().getOapUid());
	}

	@Override
	public String getToken() {
		// Always returns an empty string.
		return "";
	}

	@Override
	public String getUserName() {
		// Its only effect is restoring cleared login info. The name returned is always empty.
		if (ChatSessionManager.getInstance().getLoginInfo() == null) {
			ChatSessionManager.getInstance().setLoginInfo(LoginManager.getInstance().getCurrentAccount());
		}
		return "";
	}

	@Override
	public boolean isCodeActive(int type) {
		// Types 4, 5 and 7 only set the ready flag and return true. Every other type starts with
		// ready false, and any type except 0 also clears force refresh.
		if (type == 4) {
			ChatSessionManager.getInstance().setReady(true);
			return true;
		}
		if (type == 5
				|| type == 7
				) {
			ChatSessionManager.getInstance().setReady(false);
			return true;
		}
		ChatSessionManager.getInstance().setReady(false);
		if (type != 0) {
			ChatSessionManager.getInstance().setForceRefresh(false);
		}
		// Profile work runs only while auto sync is off or for type 2. Otherwise the method
		// returns false.
		if (!isOnline() || type == 2) {
			try {
				// First-access path: load the profile by login uid if none is current, and fail
				// with status 405 if it is still missing. Then fill extras, set state 0 and friend
				// time -1, and save. Friend time becomes 0 only after the cache refresh below,
				// which is what checkResponse tests.
				if (ChatSessionManager.getInstance().getCurrentConversation() == null || ChatSessionManager.getInstance().getCurrentConversation().getUpdateState() == 1) {
					Log2.verbose("UserDataDecoupImpl", "First access to user's information");
					if (ChatSessionManager.getInstance().getCurrentConversation() == null) {
						loadUserData(ChatSessionManager.getInstance().getLoginInfo().getOapUid());
					}
					if (ChatSessionManager.getInstance().getCurrentConversation() == null) {
						Log2.verbose("UserDataDecoupImpl", "get user data is empty");
						ChatBroadcaster.getInstance().sendError("",405);
						return false;
					}
					fillUserExtras(ChatSessionManager.getInstance().getCurrentConversation());
					ChatSessionManager.getInstance().getCurrentConversation().setUpdateState(0);
					ChatSessionManager.getInstance().getCurrentConversation().setFriendUpdateTime(-1);
					CloudServiceLocator.getInstance().getSearchService().saveProfile(ChatSessionManager.getInstance().getCurrentConversation());
					// Auto sync is checked again. If it came on meanwhile, the method returns
					// false and friend time stays at -1.
					if (!isOnline() ||type == 2) {
						if (type == 2) {
							ChatSessionManager.getInstance().reset();
						}
						ChatSessionManager.getInstance().refreshCache(true);
						ChatSessionManager.getInstance().getCurrentConversation().setFriendUpdateTime(0);
						CloudServiceLocator.getInstance().getSearchService().updateProfile(ChatSessionManager.getInstance().getCurrentConversation());
						ChatBroadcaster.getInstance().sendResultCode(1);
						ChatSessionManager.getInstance().syncWithServer(true);
					} else {
						return false;
					}
					
				} else {
					// Type 0 returns early unless syncUserProfile set force refresh after a failed
					// friend sync. The early return leaves ready false.
					if (type == 0 && !ChatSessionManager.getInstance().isForceRefresh()) {
						Log2.verbose("UserDataDecoupImpl", "not need to get update Info");
						return true;
					}
					if (type == 2) {
						ChatSessionManager.getInstance().reset();
						ChatSessionManager.getInstance().reload();
						ChatBroadcaster.getInstance().sendResultCode(1);
					}
					// Known-profile path: type 2 resets, reloads and broadcasts result code 1,
					// then every type reaching this line becomes ready.
					ChatSessionManager.getInstance().setReady(true);
				}
			} catch (HttpException e) {
				e.printStackTrace();
				ChatBroadcaster.getInstance().sendError("",e.getStatusCode());
				return false;
			}
		} else {
			return false;
		}
		return true;

	}
	
	/**
	 * Because && binds tighter than ||, the test reads (first try and no network) or second try. A
	 * failure followed by success sets the profile, and two failures rethrow the second exception.
	 */
	private void loadUserData(long uid) throws HttpException {
		int tryCount = 0;
		while (tryCount < 2) {
			try {
				UserProfile bindUser = CloudFacade.getInstance().getBindUser(uid);
				ChatSessionManager.getInstance().setCurrentConversation(bindUser);
				break;
			} catch (HttpException e) {
				e.printStackTrace();
				// no second attempt without network
				if (tryCount == 0 && !CommonUtil.isNetworkAvailable() || tryCount == 1) {
					throw e;
				}
				tryCount++;
			}
		}
	}
	
	/**
	 * Type 3 profiles only fill a blank unit name from the login unit id. Other types refresh the
	 * bind user, then copy the unit code and type from the first org unit returned. Each failure
	 * is logged and sets update time -1 instead of throwing, so the callers carry on.
	 */
	private void fillUserExtras(UserProfile profile) {
		if (profile.getType()==3) {
			if (StringUtil.isBlank(profile.getUnitName())) {
				try {
					profile.setUnitName(CloudFacade.getInstance().getBindUserName(ChatSessionManager.getInstance().getLoginInfo().getUnitId()));
				} catch (Exception e1) {
					e1.printStackTrace();
					profile.setUpdateTime(-1);
					Log2.error("UserDataDecoupImpl", "get unitname  fail");
				}
			}
		} else {
			
			try {
				CloudFacade.getInstance().refreshBindUser(profile);
			} catch (Exception e1) {
				e1.printStackTrace();
				profile.setUpdateTime(-1);
				Log2.error("UserDataDecoupImpl", "get admin type fail");
			}
			
			try {
				List<OrgUnit> result = CloudFacade.getInstance().getGroups(profile.getUnitId());
				if (result != null && result.size()>0) {
					OrgUnit userUnit = result.get(0);
					profile.setUnitCode(userUnit.getUnitCode());
					profile.setUnitType(userUnit.getUnitType());
				}
			} catch (Exception e) {
				e.printStackTrace();
				profile.setUpdateTime(-1);
				Log2.error("UserDataDecoupImpl", "get unittype fail");
			}
		}
	}
	
	private void onIdleSync(){
		// nothing is synced while idle
	}
	
	private void syncUserProfile() {
		// The syncing flag stops re-entry while a sync is in progress. lastUpdate holds the stored
		// profile update time at index 0 and the friend update time at index 1.
		if (syncing) {
			return ;
		}
		syncing = true;
		long[] lastUpdate = CloudServiceLocator.getInstance().getSearchService().getUpdateTimes(ChatSessionManager.getInstance().getLoginInfo().getOapUid());
		UserProfile old = null;		
		try {
			old = CloudFacade.getInstance().mergeBindUser(ChatSessionManager.getInstance().getCurrentConversation());
			
		} catch (Exception e1) {
			e1.printStackTrace();
			if (old == null) {
				old = ChatSessionManager.getInstance().getCurrentConversation();
			}
			// On a merge failure, the current profile is stamped with the stored times, so both
			// comparisons below are equal and no incremental fetch runs.
			old.setUpdateTime(lastUpdate[0]);
			old.setFriendUpdateTime(lastUpdate[1]);
		}
		
		// A changed profile time fetches the full bind user into the current conversation and
		// persists it. If that fails, the current conversation is reloaded from the store by
		// conversation id.
		if (lastUpdate[0] !=(old.getUpdateTime())) {
			Log2.verbose("UserDataDecoupImpl", "取用户资料增量");
			try {
				UserProfile newCopy = CloudFacade.getInstance().getBindUser(ChatSessionManager.getInstance().getLoginInfo().getOapUid());
				ChatSessionManager.getInstance().getCurrentConversation().copyFrom(newCopy);
				ChatSessionManager.getInstance().getCurrentConversation().setSyncState(0);
				fillUserExtras(ChatSessionManager.getInstance().getCurrentConversation());
				CloudServiceLocator.getInstance().getSearchService().updateProfile(ChatSessionManager.getInstance().getCurrentConversation());
			} catch (Exception e) {
				e.printStackTrace();
				Log2.error("UserDataDecoupImpl", "更新用户资料出错");
				ChatSessionManager.getInstance().getCurrentConversation().setSyncState(0);
				ChatSessionManager.getInstance().setCurrentConversation(CloudServiceLocator.getInstance().getSearchService().findProfile(ChatSessionManager.getInstance().getConversationId().longValue()));
			}
		}
		
		// A changed friend time runs a server sync. Success stores the new time and clears force
		// refresh. Failure sets force refresh, which stops isCodeActive type 0 from taking its
		// early return.
		if (lastUpdate[1] != old.getFriendUpdateTime()) {
			Log2.verbose("UserDataDecoupImpl", "取好友资料增量");
			try {
				ChatSessionManager.getInstance().syncWithServer(true);
				ChatSessionManager.getInstance().getCurrentConversation().setFriendUpdateTime(old.getFriendUpdateTime());
				CloudServiceLocator.getInstance().getSearchService().updateProfile(ChatSessionManager.getInstance().getCurrentConversation());
				ChatSessionManager.getInstance().setForceRefresh(false);
			} catch (Exception e) {
				e.printStackTrace();
				Log2.error("UserDataDecoupImpl", "更新用户资料出错");
				ChatSessionManager.getInstance().setForceRefresh(true);
			}
		}
		syncing = false;
	}

	@Override
	public boolean isCodeValid(int type) {
		// Type 100 runs the profile sync and type 101 calls the idle hook. The result is always
		// false.
		switch (type) {
		case 100:
			syncUserProfile();
			break;
		case 101:
			onIdleSync();
			break;
		default:;
		}
		return false;
	}

	@Override
	public boolean isOnline() {
		// Reports the session manager's auto-sync flag. onConnected sets it to false, which lets
		// checkResponse and isCodeActive proceed.
		return ChatSessionManager.getInstance().isAutoSync();
	}

	@Override
	public void onConnected() {
		ChatSessionManager.getInstance().setAutoSync(false);
	}

	@Override
	public void onDisconnected() {
		// Traffic counted before the disconnect is flushed, as checkResponse also does.
		TrafficStats.getInstance().flushTrafficStats();
	}

	@Override
	public void onReconnecting() {
		// Clearing the network type leaves it unset until it is set again.
		TrafficStats.getInstance().setNetworkType(null);
	}

	@Override
	public boolean isReady() {
		// True while a refresh is running, or when no login info is held.
		return ChatSessionManager.getInstance().isRefreshing() || ChatSessionManager.getInstance().getLoginInfo() == null;
	}

	@Override
	public void onCodeRejected(int type) {
		TrafficStats.getInstance().addUploadBytes(type + 54);
	}

	/**
	 * 同步是否正在进行。
	 */
	private boolean syncing = false;

}
