package com.nd.android.u.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.nd.android.host.ImsWatcher.str;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.host.ImsWatcher;
import com.nd.android.ims.service.ReceiveMessageServiceBase;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MediaPart;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageParser;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.SenderHolder;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.service.ReceiveMessageService;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;
import com.nd.android.u.task.TaskStatus;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.model.UserAccount;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/**
 * The chat core's sending and receiving jobs as the app joins them, against the stand-in servers: teacher1 logs in
 * through the app's own IMS service; teacher2 (uid 1002) watches what the server relays on its own IMS connection
 * and acts through StandIn.peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {
	private static final long PEER = 1002;
	private ServiceController<ReceiveMessageService> service;
	private ImsWatcher peer;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		ChatSdk.flushCache();
		MessageQueue.getInstance().clear();
		com.nd.android.u.chat.session.ChatSessionManager.getInstance().clearHistory(false);
		service = Robolectric.buildService(ReceiveMessageService.class).create();
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.close();
		}
		ReceiveMessageServiceBase.sender.closeConnection();
		service.destroy();
		StandIn.stop();
	}

	/** teacher1 signs in and picks the identity as the login screens do, and the IMS login goes out. */
	private void login() throws Exception {
		UserAccount user = new UserAccount();
		user.setUserName("teacher1");
		user.setPassword(LoginUtils.rsaEncrypt("123456", AppConfig.rsaModulus, "10001"));
		assertEquals(0, LoginRepository.getInstance(RuntimeEnvironment.getApplication()).loginUap(95, user, new StringBuilder()));
		ChatSessionManager.getInstance().setLoginInfo(user);
		ChatSetup.updateChatUser();
		UserProfile me = new UserProfile();
		me.parseBindUser(new JSONObject("{\"uid\":1001,\"username\":\"teacher1\",\"unitid\":1}"));
		ChatSessionManager.getInstance().setCurrentConversation(me);
		CommandSender.getInstance().sendPresenceSubscribe();
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Session.getInstance().isConnected() && StandIn.isOnline("teacher1");
			}
		}));
	}

	private static boolean waitUntil(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	private static List<ChatSession> rowsWith(long peer) {
		return DataManager.getInstance().getChatRecordDao().listMessagesByUidPage(ChatSdk.userId, peer, 0, 50);
	}

	/** A picture message as the chat screen builds it: body U+FFFC, one 259 part holding the local file. */
	private static ImsMessage pictureMessage() throws Exception {
		String key = NetworkUtil.newMessageKey();
		File f = new File(StorageUtil.getImageDir(), "upload" + System.nanoTime() + ".jpg");
		StorageUtil.saveBitmap(f, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		MediaPart part = new MediaPart();
		part.setType(259);
		part.setText(f.getPath());
		List<MediaPart> items = new ArrayList<MediaPart>();
		items.add(part);
		ImsMessage msg = new ImsMessage();
		msg.setItems(items);
		msg.setBody("\uFFFC");
		msg.setMessageKey(key);
		msg.setSenderId(ChatSdk.userId);
		msg.setExtraInfo(f.getPath());
		return msg;
	}

	@Test
	public void textWithSmileysToFriendGoesOutAsWrittenAndIsStored() throws Exception {
		login();
		peer = new ImsWatcher("teacher2");
		ImsMessage msg = new ImsMessage();
		msg.setBody(MessageParser.getInstance().decodeEmoji("你好[微笑]再见[大笑]"));
		String key = NetworkUtil.newMessageKey();
		msg.setMessageKey(key);
		msg.setServerId(PEER);
		msg.setSenderId(ChatSdk.userId);
		// the chat screen shows the message (and so parses it) before it sends it
		msg.saveToStore();
		assertTrue(MessageSender.getInstance().sendMessage(0, PEER, msg));

		Object[] got = peer.awaitChat();
		assertEquals(0, got[0]);
		assertEquals(1001L, got[1]);
		assertEquals("你好&<img>1<img>&再见&<img>2<img>&", got[2]);
		List<ChatSession> rows = rowsWith(PEER);
		assertEquals(1, rows.size());
		assertEquals(key, rows.get(0).getAvatar());
		assertEquals("你好&<img>1<img>&再见&<img>2<img>&", rows.get(0).getTitle());
		assertEquals("你好[微笑]再见[大笑]", MessageConverter.toMessageFromRecord(rows.get(0)).getFormattedText());
		assertEquals(PEER, ((MessageTarget) DataManager.getInstance().getRecentContactDao().listRecentContacts(ChatSdk.userId, 10).get(0)).getFid());
	}

	@Test
	public void textToGroupAndDepartmentIsSentWithItsKeyAndStored() throws Exception {
		login();
		peer = new ImsWatcher("teacher2");
		MessageTarget dept = new MessageTarget();
		dept.setType(2);
		dept.setDeptId(12);
		assertEquals("12-d-1-u", dept.getTargetKey());
		String[] keys = { "5001", dept.getTargetKey() };
		int[] kinds = { ConversationKey.getBufferSize(), ConversationKey.getServerPort() };
		for (int i = 0; i < 2; i++) {
			ImsMessage msg = new ImsMessage();
			msg.setBody("大家好" + i);
			String key = NetworkUtil.newMessageKey();
			msg.setMessageKey(key);
			msg.setSenderId(ChatSdk.userId);
			msg.setFileName(keys[i]);
			msg.saveToStore();
			assertTrue(GroupManager.getInstance().sendChatMessage(keys[i], kinds[i], 0, 0, msg));
			assertEquals("大家好" + i, peer.awaitGroupText(keys[i]));
			List<ChatMessage> rows = DataManager.getInstance().getGroupRecordDao().listByUidAndGid(ChatSdk.userId, keys[i], 0, 10);
			assertEquals(1, rows.size());
			assertEquals("大家好" + i, rows.get(0).getContent());
			assertEquals(key, rows.get(0).getExtra());
		}
	}

	@Test
	public void pictureToFriendIsUploadedSentWithItsFileKeyAndItsOneRowUpdated() throws Exception {
		login();
		peer = new ImsWatcher("teacher2");
		ImsMessage msg = pictureMessage();
		MessageTarget friend = new MessageTarget();
		friend.setFid(PEER);
		msg.setSender(friend);
		msg.setServerId(PEER);
		msg.setUrl(msg.toString());
		msg.setExtraFlag(400);
		DataManager.getInstance().getChatRecordDao().insertRecord(MessageConverter.toRecord(msg));
		ChatSdk.getImageLoader().submit(msg);

		String text = (String) peer.awaitChat()[2];
		assertTrue(text, text.matches("\uFFFC&<img>[0-9a-f]{32}<img>&"));
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowsWith(PEER).get(0).getMute() == 0;
			}
		}));
		List<ChatSession> rows = rowsWith(PEER);
		assertEquals(1, rows.size());
		assertEquals(text, rows.get(0).getTitle());
	}

	@Test
	public void voiceToFriendIsUploadedAnnouncedAndItsRowGetsTheDownloadUrl() throws Exception {
		login();
		peer = new ImsWatcher("teacher2");
		File amr = new File(StorageUtil.getDirectory("Audio"), "rec.amr");
		java.nio.file.Files.write(amr.toPath(), "#!AMR\n0123456789".getBytes(StandardCharsets.US_ASCII));
		ImsMessage msg = new ImsMessage();
		msg.setMessageType(20480);
		msg.setVoicePath(amr.getPath());
		msg.setMessageKey(NetworkUtil.newMessageKey());
		msg.setServerId(PEER);
		msg.setSenderId(ChatSdk.userId);
		msg.setUrl(amr.getPath());
		msg.setExtraFlag(400);
		DataManager.getInstance().getChatRecordDao().insertRecord(MessageConverter.toRecord(msg));
		assertTrue(MessageSender.getInstance().send(msg));

		ByteBuffer b = peer.await(20481);
		b.position(8 + 4 + 8 + 8);
		str(b);
		b.position(b.position() + 3);
		str(b);
		b.position(b.position() + 2);
		str(b);
		b.position(b.position() + 8);
		str(b);
		assertEquals("1001", str(b));
		final String url = AppConfig.shareFileServiceUrl + "ofs/down.php?uid=1001&k=" + str(b);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(rowsWith(PEER).get(0).getTitle());
			}
		}));
		assertEquals(1, rowsWith(PEER).size());
		assertEquals(0, rowsWith(PEER).get(0).getMute());
	}

	@Test
	public void toSeveralUsersEachGetsTextAndPictureAndOneRowEach() throws Exception {
		login();
		peer = new ImsWatcher("teacher2");
		ImsMessage text = new ImsMessage();
		text.setBody("通知");
		text.setSenderId(ChatSdk.userId);
		text.saveToStore();
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(PEER);
		ids.add(1003L);
		for (long id : ids) {
			text.setServerId(id);
			text.setMessageKey(NetworkUtil.newMessageKey());
			assertTrue(MessageSender.getInstance().sendMessage(0, id, text, false));
		}
		assertEquals("通知", peer.awaitChat()[2]);

		ImsMessage picture = pictureMessage();
		ChatSdk.getImageLoader().submitWithTargets(picture, ids);
		String sent = (String) peer.awaitChat()[2];
		assertTrue(sent, sent.matches("\uFFFC&<img>[0-9a-f]{32}<img>&"));
		for (long id : ids) {
			List<ChatSession> rows = rowsWith(id);
			assertEquals(2, rows.size());
			assertEquals(sent, rows.get(0).getTitle());
			assertEquals(picture.getMessageKey(), rows.get(0).getAvatar());
			assertEquals("通知", rows.get(1).getTitle());
		}
	}

	@Test
	public void messageWrittenWhileDisconnectedGoesOutAfterTheNextLogin() throws Exception {
		ChatSdk.userId = 1001;
		ImsMessage msg = new ImsMessage();
		msg.setBody("稍后发");
		msg.setMessageKey(NetworkUtil.newMessageKey());
		msg.setServerId(PEER);
		msg.setSenderId(1001);
		msg.setMsgType(0);
		assertFalse(Session.getInstance().isConnected());
		assertTrue(MessageSender.getInstance().sendMessage(0, PEER, msg));
		assertEquals(0, rowsWith(PEER).get(0).getMute());

		peer = new ImsWatcher("teacher2");
		login();
		assertEquals("稍后发", peer.awaitChat()[2]);
	}

	@Test
	public void arrivingMessagesAreStoredCountedUnreadAndBroadcast() throws Exception {
		login();
		StandIn.peer("teacher2").sendChat("teacher1", "收到了吗").sendGroupMessage("5001", "群里好");
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MessageQueue.getInstance().getUnreadCount(PEER, 0) == 1 && MessageQueue.getInstance().countByKey("5001") == 1;
			}
		}));
		assertEquals("收到了吗", MessageQueue.getInstance().takeMessagesFromUser(PEER, false).get(0).getFormattedText());
		List<ChatSession> rows = rowsWith(PEER);
		assertEquals(1, rows.size());
		assertEquals("收到了吗", rows.get(0).getTitle());
		assertEquals(PEER, rows.get(0).getSessionId());
		List<ChatMessage> group = DataManager.getInstance().getGroupRecordDao().listByUidAndGid(ChatSdk.userId, "5001", 0, 10);
		assertEquals("群里好", group.get(0).getContent());
		assertEquals(PEER, group.get(0).getMsgId());
		List<MessageTarget> recent = DataManager.getInstance().getRecentContactDao().listRecentContacts(ChatSdk.userId, 10);
		assertEquals(2, recent.size());
		boolean refreshed = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			refreshed |= (RuntimeEnvironment.getApplication().getPackageName() + ".msg").equals(i.getAction()) && i.getIntExtra("cmd", 0) == 31;
		}
		assertTrue(refreshed);
	}

	@Test
	public void acceptedFriendRequestChangesItsStatusAndTellsTheAsker() throws Exception {
		login();
		peer = new ImsWatcher("teacher2");
		StandIn.peer("teacher2").applyFriend("teacher1", "加个好友");
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DataManager.getInstance().getChatRecordDao().countVisibleMessages(ChatSdk.userId) == 1;
			}
		}));
		ImsMessage request = MessageConverter.toMessageFromRecord(
				(ChatSession) DataManager.getInstance().getChatRecordDao().listPendingMessages(ChatSdk.userId, 0, 10).get(0));
		assertEquals(65, request.getMessageType());
		assertEquals("加个好友", request.getUrl());
		assertEquals(0, request.getResultCode());

		// as the system message dialog's accept does
		request.setResultCode(1);
		assertTrue(DataManager.getInstance().getChatRecordDao().updateRecord(MessageConverter.toRecord(request)));
		TaskStatus status = SenderHolder.getInstance().getSender().loadMessage(RuntimeEnvironment.getApplication(), PEER);
		SenderHolder.getInstance().getSender().saveMessage(RuntimeEnvironment.getApplication(), status, PEER);

		assertEquals(1, peer.awaitChat()[0]);
		List pending = DataManager.getInstance().getChatRecordDao().listPendingMessages(ChatSdk.userId, 0, 10);
		assertEquals(1, pending.size());
		assertEquals(1, ((ChatSession) pending.get(0)).getMemberCount());
	}
}
