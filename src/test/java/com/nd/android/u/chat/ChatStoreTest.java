/*
 * Exercises the chat DAOs and in-memory caches directly, with ChatSdk's user fixed to 1001 and no
 * server. setUp resets the SDK cache, message cache, recent history and queue so that counts start
 * at zero. Each test then writes through the chat core's own calls and reads back through
 * DataManager's DAOs, checking ordering, paging, duplicate handling and unread counting.
 */
package com.nd.android.u.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.message2.MessageFactory;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageCache;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat tables as the chat core fills and reads them (no server involved). */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
	/**
	 * The local user's uid, which owns every row written here.
	 */
	private static final long ME = 1001;

	@Before
	public void setUp() {
		ChatSdk.userId = ME;
		ChatSdk.sessionId = "1";
		ChatSdk.flushCache();
		MessageCache.getInstance().clearCache();
		ChatSessionManager.getInstance().clearHistory(false);
		MessageQueue.getInstance().clear();
	}

	/**
	 * The body, url and key all come from the text, so each message can be told apart. The url is
	 * what the MessageCache check reads back.
	 */
	private static ImsMessage text(String body) {
		ImsMessage msg = new ImsMessage();
		msg.setBody(body);
		msg.setUrl(body);
		msg.setMessageKey("k-" + body);
		return msg;
	}

	@Test
	public void recentContactsKeepOneRowPerPeerNewestFirst() throws Exception {
		ChatSessionManager recent = ChatSessionManager.getInstance();
		recent.sendToPeer(1002, text("一"));
		// The sleeps give each send a distinct time, so send order decides the newest-first order.
		Thread.sleep(5);
		recent.sendToGroup(5001, text("二"));
		Thread.sleep(5);
		recent.sendToPeer(1003, text("三"));
		Thread.sleep(5);
		recent.sendToPeer(1002, text("四"));

		// Four sends to three targets give three rows. The second send to 1002 replaces its first
		// and moves it to the top, so the order is 1002, 1003, then group 5001.
		List<MessageTarget> rows = DataManager.getInstance().getRecentContactDao().listRecentContacts(ME, 30);
		assertEquals(3, rows.size());
		assertEquals(1002, rows.get(0).getFid());
		assertEquals(1003, rows.get(1).getFid());
		assertEquals(5001, rows.get(2).getGid());
		// After the in-memory history is cleared, reloading from the table must rebuild an equal
		// list.
		recent.clearHistory(false);
		assertEquals(rows, recent.reloadRecentMessages());
		assertEquals(1002L, (long) recent.getContactIds().get(0));
		assertEquals(5001, recent.getPendingMessages().get(0).getGid());
		// The message cache must hold 1002's latest text, 四.
		assertEquals("四", MessageCache.getInstance().getMessageById(1002).getUrl());
	}

	@Test
	public void historyPagesNewestFirst() {
		int now = (int) (System.currentTimeMillis() / 1000);
		// 15 texts, then 10 voice messages
		for (int i = 0; i < 25; i++) {
			assertNotNull(MessageFactory.createUniqueMessage(1002, now - 25 + i, "m" + i, i < 15 ? 0 : 20480, 9000 + i, "key" + i));
		}

		// 25 rows at 15 a page give 2 pages: page 0 holds m24 down to m10, and page 1 holds the
		// last 10, ending with m0.
		assertEquals(2, DataManager.getInstance().getChatRecordDao().getPageCount(15, 1002, ME, 0));
		List<ChatSession> first = DataManager.getInstance().getChatRecordDao().listMessagesPage(0, 15, 1002, ME, 0);
		List<ChatSession> second = DataManager.getInstance().getChatRecordDao().listMessagesPage(1, 15, 1002, ME, 0);
		assertEquals(15, first.size());
		assertEquals("m24", first.get(0).getTitle());
		assertEquals(10, second.size());
		assertEquals("m0", second.get(9).getTitle());
		// the chat window's "load more": older pages, each in time order
		List<ChatItem> latest = MessageConverter.loadMessagesByUser(0, 10, 1002);
		assertEquals("m15", latest.get(0).getMessage().getBody());
		assertEquals("m24", latest.get(9).getMessage().getBody());
		assertEquals("m5", MessageConverter.loadMessagesByUser(10, 10, 1002).get(0).getMessage().getBody());

		for (int i = 0; i < 3; i++) {
			ChatMessage m = new ChatMessage();
			m.setGroupId(ME);
			m.setMsgId(1002);
			m.setPath("5001");
			m.setContent("g" + i);
			DataManager.getInstance().getGroupRecordDao().insert(m);
		}
		// Three rows at 2 a page give 2 pages. Page 1 holds only g0, the first inserted, so group
		// pages also run newest first.
		assertEquals(2, DataManager.getInstance().getGroupRecordDao().countPages(2, "5001", ME, 0));
		List<ChatMessage> groupPage = DataManager.getInstance().getGroupRecordDao().listPage(1, 2, "5001", ME, 0);
		assertEquals(1, groupPage.size());
		assertEquals("g0", groupPage.get(0).getContent());
	}

	@Test
	public void favouriteIsSavedOnceListedAndDeleted() {
		ChatNotice picture = new ChatNotice();
		picture.setNoticeTime(ME);
		picture.setNoticeText("http://127.0.0.1:18082/ops/down.php?k=abc&mUid=1002");
		assertTrue(DataManager.getInstance().getCollectDao().insert(picture) > 0);
		// A second insert of the same favourite returns -1.
		assertEquals(-1, DataManager.getInstance().getCollectDao().insert(picture));

		List<ChatNotice> mine = DataManager.getInstance().getCollectDao().listByUid(ME);
		assertEquals(1, mine.size());
		assertEquals(picture.getNoticeText(), mine.get(0).getNoticeText());
		// Favourites are listed per uid, and 1002 has none.
		assertTrue(DataManager.getInstance().getCollectDao().listByUid(1002).isEmpty());
		assertTrue(DataManager.getInstance().getCollectDao().delete(ME, picture.getNoticeText()));
		assertTrue(DataManager.getInstance().getCollectDao().listByUid(ME).isEmpty());
	}

	@Test
	public void unreadCountsEachArrivalOnceAndNoOwnMessage() {
		// as UserDataDecoupImpl builds an arriving message and the dispatcher queues it
		ImsMessage arrived = MessageConverter.createMessage(0, 1002, -1, 1700000000, 0, 0, "在吗");
		// An arrival from 1002 counts once as unread.
		MessageQueue.getInstance().add(arrived);
		// the chat screen hands every message it shows to the queue: its own ...
		ImsMessage mine = text("在");
		mine.setSenderId(ME);
		mine.setServerId(1002);
		// The user's own message to 1002 is not queued, so both the unread count and the size stay
		// 1.
		MessageQueue.getInstance().add(mine);
		assertEquals(1, MessageQueue.getInstance().getUnreadCount(1002, 0));
		assertEquals(1, MessageQueue.getInstance().size());
		// ... and an arrived one it shows while open, which it then takes off the queue
		MessageQueue.getInstance().add(arrived);
		MessageQueue.getInstance().remove(arrived);
		assertEquals(0, MessageQueue.getInstance().size());
	}
}
