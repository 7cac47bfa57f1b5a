package com.nd.android.ims.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nd.android.config.AppConfig;
import com.nd.android.host.ImsWatcher;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.service.ReceiveMessageService;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.model.UserAccount;

import java.nio.channels.SocketChannel;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/**
 * The push connection as the app runs it: the app's ReceiveMessageService, logged in as the app's login does
 * (passport/login for the uap_sid, then the IMS login request), against the stand-in LBS and IMS servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsConnectionTest {
	private static final long TEACHER1 = 1001;
	private static final long TEACHER2 = 1002;
	private ServiceController<ReceiveMessageService> service;
	private ImsWatcher peer;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		closeConnection();
		service = Robolectric.buildService(ReceiveMessageService.class).create();
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.close();
		}
		shadowOf(Looper.getMainLooper()).idle();
		closeConnection();
		service.destroy();
		StandIn.stop();
	}

	/** The sender thread and its connection live as long as the process: each test starts and ends with it closed. */
	private static void closeConnection() {
		if (ReceiveMessageServiceBase.sender != null) {
			ReceiveMessageServiceBase.sender.closeConnection();
		}
	}

	@Test
	public void connectsThroughLbsAndLogsIn() throws Exception {
		login("teacher1");
		assertTrue(waitUntil(20000, online()));
	}

	@Test
	public void textReachesSecondConnectionAndPushArrivesInDispatch() throws Exception {
		peer = new ImsWatcher("teacher2");
		login("teacher1");
		assertTrue(waitUntil(20000, online()));

		MessageSender.getInstance().sendWithText(0, peer.uid, "你好 teacher2", "key-1");
		Object[] got = peer.awaitChat();
		assertEquals(0, got[0]);
		assertEquals(TEACHER1, got[1]);
		assertEquals("你好 teacher2", got[2]);
		// the server's ack clears the message from the resend cache
		assertTrue(waitUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return !Session.getInstance().getCache().containsValue("key-1");
			}
		}));

		StandIn.peer("teacher2").sendChat("teacher1", "收到 teacher1");
		assertTrue(waitUntil(10000, received(TEACHER2, "收到 teacher1")));
	}

	@Test
	public void messagesSentWhileOfflineArriveAtNextLogin() throws Exception {
		// a backlog longer than one frame: handed over in several 119 frames (206 = more to come), read in pieces
		final int n = 200;
		for (int i = 1; i <= n; i++) {
			StandIn.peer("teacher2").sendChat("teacher1", "离线消息，第" + i + "条：明天上午的教研活动改到三楼会议室");
		}
		final int before = DataManager.getInstance().getChatRecordDao().countMessagesByPeer(TEACHER1, TEACHER2);
		login("teacher1");
		assertTrue(waitUntil(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return DataManager.getInstance().getChatRecordDao().countMessagesByPeer(TEACHER1, TEACHER2) - before == n
						&& DataManager.getInstance().getRecentContactDao().exists(chatWith(TEACHER2));
			}
		}));
	}

	@Test
	public void keepaliveReconnectsDeadConnection() throws Exception {
		login("teacher1");
		assertTrue(waitUntil(20000, online()));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull("keepalive alarm set", alarm);
		assertEquals(AppConfig.actionKeepalive, shadowOf(alarm.operation).getSavedIntent().getAction());

		// a live connection answers each alarm's ping, so the alarms keep it
		SocketChannel live = ReceiveMessageServiceBase.sender.channel;
		for (int i = 0; i < 3; i++) {
			keepalive(alarm);
			waitUntil(2000, pingAnswered());
		}
		assertSame(live, ReceiveMessageServiceBase.sender.channel);
		assertTrue(online().call());

		// the connection goes dead (nothing more is heard from it): the third unanswered alarm reconnects
		ReceiveMessageServiceBase.sender.receiveClient.setSuspended(true);
		for (int i = 0; i < 3; i++) {
			keepalive(alarm);
		}
		final SocketChannel dead = live;
		assertTrue(waitUntil(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ReceiveMessageServiceBase.sender.channel != dead && online().call();
			}
		}));
	}

	// ------------------------------------------------------------------ helpers

	/** As the app logs in: LoginTask's passport/login, LoginBaseLoginCallback's login info, LoginBaseResultListener's IMS login. */
	private static void login(String account) throws Exception {
		UserAccount user = new UserAccount();
		user.setUserName(account);
		user.setPassword(LoginUtils.rsaEncrypt("123456", AppConfig.rsaModulus, "10001"));
		assertEquals(0, LoginRepository.getInstance(RuntimeEnvironment.getApplication()).loginUap(95, user, new StringBuilder()));
		ChatSessionManager.getInstance().setLoginInfo(user);
		Session.getInstance().setLastSyncTime(System.currentTimeMillis());
		ChatSetup.updateChatUser();
		CommandSender.getInstance().sendPresenceSubscribe();
	}

	/** The keepalive alarm goes off (ServiceReceiver). */
	private static void keepalive(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Callable<Boolean> pingAnswered() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Session.getInstance().getRetryCount() == 0;
			}
		};
	}

	private static Callable<Boolean> online() {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Session.getInstance().isConnected() && StandIn.isOnline("teacher1");
			}
		};
	}

	/** The message is in the chat record and its conversation among the recent chats (what the dispatch leaves). */
	private static Callable<Boolean> received(final long from, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ChatSession last = DataManager.getInstance().getChatRecordDao().getLatestMessage(TEACHER1, from, 0);
				return last != null && text.equals(last.getTitle()) && DataManager.getInstance().getRecentContactDao().exists(chatWith(from));
			}
		};
	}

	private static MessageTarget chatWith(long peer) {
		MessageTarget chat = new MessageTarget();
		chat.setUid(TEACHER1);
		chat.setFid(peer);
		chat.setType(0);
		return chat;
	}

	private static boolean waitUntil(long max, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + max;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
