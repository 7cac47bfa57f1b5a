/*
 * Runs the chat send paths end to end under Robolectric. Each test starts from wiped process
 * state, signs the sender in, and checks both what a second IMS connection receives and the rows
 * written to the local chat store. setUp clears the in-memory session, saved users, SDK cache,
 * outgoing queue and history before it launches the host; tearDown closes the watcher before it
 * stops the host. Waits poll a condition while pumping the host's event loop, so sends, acks and
 * image loads all progress on the test thread.
 */
package com.nd.android.u.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.nd.android.host.Host;
import com.nd.android.host.ImsWatcher;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.image.ImageCallback;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MediaPart;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageParser;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.upload.ImageAction;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.db.UserDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/**
 * The chat core's sending jobs as the app joins them, against the stand-in servers: teacher1 logs in on the app's
 * login screen; teacher2 (uid 1002) watches what the server relays on its own IMS connection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMessagingTest {
	/**
	 * Uid of the watching account; stored rows and recent contacts are looked up by this id.
	 */
	private static final long PEER = 1002;
	private Host host;
	/**
	 * Set only by tests that watch the relay; while it is null, tearDown skips closing it.
	 */
	private ImsWatcher peer;

	@Before
	public void setUp() throws Exception {
		// a new process: no session in memory and no account saved on the device by an earlier test (the app would
		// sign it in again as it starts)
		com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().setLoginInfo(null);
		Session.getInstance().reset();
		LoginRepository.getInstance(Host.app());
		UserDao.getInstance().deleteAllUsers();
		ChatSdk.flushCache();
		MessageQueue.getInstance().clear();
		com.nd.android.u.chat.session.ChatSessionManager.getInstance().clearHistory(false);
		// Launched last, so the host starts with no saved account to sign in again.
		host = Host.launch();
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.close();
		}
		host.stop();
	}

	/** teacher1 signs in on the app, and its IMS login goes through. */
	private void login() throws Exception {
		assertTrue(host.login("teacher1"));
		// Both halves must hold: the local session may report connected before the server lists
		// the account online, or the other way round.
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Session.getInstance().isConnected() && StandIn.isOnline("teacher1");
			}
		}));
	}

	/**
	 * Checks the condition before the first pump, so a condition that already holds returns at
	 * once. Each miss pumps the host for 50 ms. After 15000 ms it returns false rather than
	 * throwing, so callers wrap it in assertTrue.
	 */
	private boolean waitUntil(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			if (c.call()) {
				return true;
			}
			host.pump(50);
		}
		return false;
	}

	private static List<ChatSession> rowsWith(long peer) {
		// First page only: offset 0 and at most 50 rows, between the signed-in user and the given
		// peer.
		return DataManager.getInstance().getChatRecordDao().listMessagesByUidPage(ChatSdk.userId, peer, 0, 50);
	}

	/** A picture message as the chat screen builds it: body U+FFFC, one 259 part holding the local file. */
	private static ImsMessage pictureMessage() throws Exception {
		String key = NetworkUtil.newMessageKey();
		File f = new File(StorageUtil.getImageDir(), "upload" + System.nanoTime() + ".jpg");
		// Writes a real 8x8 image so the upload has a file to read.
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
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		ImsMessage msg = new ImsMessage();
		// The bracket tags are decoded before sending; on the wire they arrive as &<img>1<img>&
		// and &<img>2<img>&.
		msg.setBody(MessageParser.getInstance().decodeEmoji("你好[微笑]再见[大笑]"));
		final String key = NetworkUtil.newMessageKey();
		msg.setMessageKey(key);
		msg.setServerId(PEER);
		msg.setSenderId(ChatSdk.userId);
		// the chat screen shows the message (and so parses it) before it sends it
		msg.saveToStore();
		assertTrue(MessageSender.getInstance().sendMessage(0, PEER, msg));

		// The watcher returns the message type, the sender id (1001 here) and the body text.
		Object[] got = peer.awaitChat();
		assertEquals(0, got[0]);
		assertEquals(1001L, got[1]);
		assertEquals("你好&<img>1<img>&再见&<img>2<img>&", got[2]);
		// the server's ack clears the message from the resend cache
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The resend cache holds message keys as values; the key stays in it until the
				// server acks.
				return !Session.getInstance().getCache().containsValue(key);
			}
		}));
		List<ChatSession> rows = rowsWith(PEER);
		assertEquals(1, rows.size());
		// The chat record keeps the message key in its avatar field and the wire text in its
		// title.
		assertEquals(key, rows.get(0).getAvatar());
		assertEquals("你好&<img>1<img>&再见&<img>2<img>&", rows.get(0).getTitle());
		// Converting the stored record back restores the original bracket tags.
		assertEquals("你好[微笑]再见[大笑]", MessageConverter.toMessageFromRecord(rows.get(0)).getFormattedText());
		assertEquals(PEER, ((MessageTarget) DataManager.getInstance().getRecentContactDao().listRecentContacts(ChatSdk.userId, 10).get(0)).getFid());
	}

	@Test
	public void pictureToSeveralUsersGoesOutOnceUploadedWithOneRowEach() throws Exception {
		login();
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(PEER);
		ids.add(1003L);
		ImsMessage picture = pictureMessage();
		// The image is uploaded first, then sent once to each id in the list.
		ChatSdk.getImageLoader().submitWithTargets(picture, ids);
		String sent = (String) peer.awaitChat()[2];
		// Only PEER is watched; the body must be U+FFFC followed by a 32-hex-digit key between
		// &<img> and <img>&. For 1003, only its stored row is checked.
		assertTrue(sent, sent.matches("\uFFFC&<img>[0-9a-f]{32}<img>&"));
		for (long id : ids) {
			List<ChatSession> rows = rowsWith(id);
			assertEquals(1, rows.size());
			assertEquals(sent, rows.get(0).getTitle());
			// Each target gets its own row, and every row carries the same body and message key.
			assertEquals(picture.getMessageKey(), rows.get(0).getAvatar());
		}
	}

	/** A picture whose download fails is reported as failed, and the pictures queued after it still load. */
	@Test
	public void failedPictureDownloadIsReportedAndTheNextStillLoads() throws Exception {
		final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
		ImageCallback callback = new ImageCallback() {
			public void onLoaded(String url, Bitmap bmp) {
				loaded.put(url, bmp);
			}
		};
		// The URL names a key the server holds nothing for, so this download fails.
		final String missing = ImageAction.getInstance().getDownloadUrl(PEER, "no-such-key");
		final String face = FaceApi.buildFaceUrl(PEER);
		ChatSdk.getDbHelper().requestImage(missing, callback);
		ChatSdk.getDbHelper().requestImage(face, callback);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A failed load still calls back, with a null bitmap, so the map reaches two
				// entries.
				return loaded.size() == 2;
			}
		}));
		assertTrue(loaded.get(missing) == null && ChatSdk.getDbHelper().isFailed(missing));
		assertTrue(loaded.get(face) != null);
	}

	@Test
	public void messageWrittenWhileDisconnectedGoesOutAfterTheNextLogin() throws Exception {
		// No login happens here, so the user id is set by hand and the row is filed under 1001.
		ChatSdk.userId = 1001;
		ImsMessage msg = new ImsMessage();
		msg.setBody("稍后发");
		msg.setMessageKey(NetworkUtil.newMessageKey());
		msg.setServerId(PEER);
		msg.setSenderId(1001);
		msg.setMsgType(0);
		assertFalse(Session.getInstance().isConnected());
		// Accepted while offline: the message is queued and stored instead of rejected.
		assertTrue(MessageSender.getInstance().sendMessage(0, PEER, msg));
		assertEquals(0, rowsWith(PEER).get(0).getMute());

		// The watcher is opened before the login so it sees the queued message go out once the
		// connection is up.
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		login();
		assertEquals("稍后发", peer.awaitChat()[2]);
	}
}
