/*
 * Tests the app's push connection as the app runs it: Host launches, a login starts
 * ReceiveMessageService, and the tests watch the chat record store, Session, the alarm shadow and
 * the server's view of who is online. waitUntil polls a condition every 50 ms while pumping the
 * host, and every asynchronous check goes through it. The third test takes the sender's monitors
 * itself, holding the reader thread and the reconnect timer just before they wait, to check that a
 * wake sent then is not lost.
 */
package com.nd.android.ims.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.nd.android.config.AppConfig;
import com.nd.android.host.Host;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.session.Session;

import java.nio.channels.SocketChannel;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandIn;

/**
 * The push connection as the app runs it: the app's ReceiveMessageService, started by the app's own login,
 * against the stand-in LBS and IMS servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImsConnectionTest {
	/**
	 * The uids of teacher1 and teacher2, used as keys into the chat record store.
	 */
	private static final long TEACHER1 = 1001;
	private static final long TEACHER2 = 1002;
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void messagesSentWhileOfflineArriveAtNextLogin() throws Exception {
		// a backlog longer than one frame: handed over in several 119 frames (206 = more to come), read in pieces
		final int n = 200;
		for (int i = 1; i <= n; i++) {
			StandIn.peer("teacher2").sendChat("teacher1", "离线消息，第" + i + "条：明天上午的教研活动改到三楼会议室");
		}
		// Counted before login, so the check is on the difference: exactly n new rows.
		final int before = DataManager.getInstance().getChatRecordDao().countMessagesByPeer(TEACHER1, TEACHER2);
		assertTrue(host.login("teacher1"));
		assertTrue(waitUntil(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both must hold: all n rows stored, and a recent contact entry for the chat with
				// teacher2.
				return DataManager.getInstance().getChatRecordDao().countMessagesByPeer(TEACHER1, TEACHER2) - before == n
						&& DataManager.getInstance().getRecentContactDao().exists(chatWith(TEACHER2));
			}
		}));
	}

	@Test
	public void keepaliveReconnectsDeadConnection() throws Exception {
		assertTrue(host.login("teacher1"));
		assertTrue(waitUntil(20000, online()));
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull("keepalive alarm set", alarm);
		// The next alarm must be the keepalive, matched by its intent action.
		assertEquals(AppConfig.actionKeepalive, shadowOf(alarm.operation).getSavedIntent().getAction());

		// a live connection answers each alarm's ping, so the alarms keep it
		SocketChannel live = ReceiveMessageServiceBase.sender.channel;
		for (int i = 0; i < 3; i++) {
			keepalive(alarm);
			// A retry count back at 0 means the ping's answer arrived.
			assertTrue("ping answered", waitUntil(2000, pingAnswered()));
		}
		// The same channel object after three pings shows no reconnect happened.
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
				// A new channel, together with online state on both sides, proves the reconnect.
				return ReceiveMessageServiceBase.sender.channel != dead && online().call();
			}
		}));
	}

	@Test
	public void receiveThreadAndReconnectTimerWokenOnTheirWayToWaitDoNotPark() throws Exception {
		assertTrue(host.login("teacher1"));
		assertTrue(waitUntil(20000, online()));
		final MessageSender sender = ReceiveMessageServiceBase.sender;
		assertTrue("the sync is over", waitUntil(20000, new Callable<Boolean>() {
			public Boolean call() {
				return !sender.callback.isConnected();
			}
		}));
		final Thread reader = sender.receiveThread;
		// Holding the client's monitor leaves the woken reader BLOCKED at its way into the wait,
		// so startReceiveThread runs in that window.
		synchronized (sender.receiveClient) {
			sender.receiveClient.setSuspended(true);
			sender.selector.wakeup();
			while (reader.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			// a reconnect restarts the reader while it is on its way to wait: it is woken, not started twice
			assertTrue(sender.startReceiveThread());
		}
		final int before = DataManager.getInstance().getChatRecordDao().countMessagesByPeer(TEACHER1, TEACHER2);
		// A new row for this message proves the reader resumed reading.
		StandIn.peer("teacher2").sendChat("teacher1", "重连后的消息");
		assertTrue("the reader's wake is not lost: it reads on", waitUntil(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return DataManager.getInstance().getChatRecordDao().countMessagesByPeer(TEACHER1, TEACHER2) == before + 1;
			}
		}));

		sender.sendReady = true;
		Thread timer = new Thread(sender.loseLineTask);
		// The same trick: holding the task's monitor keeps the fresh timer BLOCKED on entry while
		// it is woken.
		synchronized (sender.loseLineTask) {
			timer.start();
			while (timer.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			// a failed send wakes the timer while it is on its way to wait
			sender.wakeLoseLineTimer();
		}
		// If the wake was lost, the timer is still WAITING after the 3 s join.
		timer.join(3000);
		boolean parked = timer.getState() == Thread.State.WAITING;
		// Releases a parked timer before the assertion, so a failure leaves no thread waiting.
		synchronized (sender.loseLineTask) {
			sender.loseLineTask.notifyAll();
		}
		assertFalse("the wake is not lost", parked);
	}

	// ------------------------------------------------------------------ helpers

	/** The keepalive alarm goes off (ServiceReceiver). */
	private void keepalive(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Fires the alarm's PendingIntent as the AlarmManager would.
		alarm.operation.send();
		host.pump(50);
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
				// Needs both sides: the app's Session and the server's record for teacher1.
				return Session.getInstance().isConnected() && StandIn.isOnline("teacher1");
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

	/**
	 * Returns false on timeout; with max at 0 or less the condition is never checked.
	 */
	private boolean waitUntil(long max, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + max;
		while (System.currentTimeMillis() < end) {
			if (c.call()) {
				return true;
			}
			host.pump(50);
		}
		return false;
	}
}
