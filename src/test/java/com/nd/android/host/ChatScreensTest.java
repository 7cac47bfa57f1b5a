/*
 * Drives the chat screens end to end under Robolectric: each test wipes the session, account,
 * cache and queue singletons, launches the app through Host and signs teacher1 in, then taps and
 * types on real activities. ImsWatcher connections see what the server relays to other accounts,
 * and Host.step runs scripted peer actions and network switches. Waits go through shows(), which
 * fails with the current screen's texts. The host and the watchers are the only shared state, and
 * tearDown closes them before the host stops.
 */
package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.chat.ui.ChatHistoryActivity;
import com.nd.android.chat.ui.PopMessageActivity;
import com.nd.android.chat.ui.ReadImageActivity;
import com.nd.android.chat.ui.RecentContactActivity;
import com.nd.android.chat.ui.ScrawlActivity;
import com.nd.android.chat.ui.SendImageActivity;
import com.nd.android.chat.ui.SystemMsgListActivity;
import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.util.StorageUtil;

import standin.StandIn;

/**
 * The chat screens' jobs from the app's start, through the real screens against the stand-in servers: teacher1
 * signs in on the app; teacher2 (uid 1002) watches what the server relays to it on its own IMS connection, and the
 * seeded users act through peer steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreensTest {
	/**
	 * Made anew in each setUp, so no screen or back stack carries over between tests.
	 */
	private Host host;
	/**
	 * teacher2's watcher, opened by each test that needs it and closed in tearDown.
	 */
	private ImsWatcher peer;
	/**
	 * A second watcher for student1, opened only by the request test.
	 */
	private ImsWatcher asker;

	@Before
	public void setUp() throws Exception {
		// a new process: no session, no account saved on the device, no messages queued or cached from an earlier test
		com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().setLoginInfo(null);
		com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().setCurrentConversation(null);
		com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().setConversations(null);
		com.nd.android.u.session.Session.getInstance().reset();
		// The returned instance is unused; the call makes the repository for this app before the
		// next line empties its user table.
		com.nd.rj.common.login.LoginRepository.getInstance(Host.app());
		com.nd.rj.common.login.db.UserDao.getInstance().deleteAllUsers();
		com.nd.android.u.chat.ChatSdk.flushCache();
		com.nd.android.u.chat.message.MessageQueue.getInstance().clear();
		com.nd.android.u.chat.session.ChatSessionManager.getInstance().clearHistory(false);
		// Launch only after the resets, so the app starts with nothing saved; the 2000 ms pump
		// lets the login's queued work run before the first tap.
		host = Host.launch();
		assertTrue(host.login("teacher1"));
		host.pump(2000);
	}

	@After
	public void tearDown() throws Exception {
		// Either watcher can be null when a test never opened it, and both close before the host
		// stops.
		if (peer != null) {
			peer.close();
		}
		if (asker != null) {
			asker.close();
		}
		host.stop();
	}

	@Test
	public void friendChatTextGoesToThePeerAndTheReplyShowsInTheChatAndInRecentContacts() throws Exception {
		// The callback pumps the host 50 ms at a time, so the app keeps running while the watcher
		// blocks waiting for a frame.
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		openFriendChat();
		host.type("chat_edit", "你好李校长");
		host.tap("chat_btn_send");
		// 1001 is teacher1's uid, so this waits for a chat sent by the app's user.
		assertTrue(peer.awaitChatFrom(1001).contains("你好李校长"));

		// Step format: peer, acting account, verb, target, then the text.
		host.step("peer teacher2 say teacher1 收到张老师");
		shows("收到张老师", 5000);

		// Back out of the chat so the recent contact list can be checked for both the peer's name
		// and its last message.
		host.back();
		host.back();
		host.tap("我的消息");
		assertTrue(host.waitForActivity(RecentContactActivity.class, 3000));
		assertTrue(host.texts().contains("teacher2"));
		assertTrue(host.texts().contains("收到张老师"));
	}

	@Test
	public void groupDepartmentAndClassChatsSendAndShowOnlyTheirOwnMessagesThenUnreadCountsInRecentContacts() throws Exception {
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		host.tap("通讯录");
		host.tap("群组");
		host.tap("我的群组");
		host.tap("教研交流群");
		assertTrue(host.waitForActivity(ChatActivity.class, 3000));
		host.type("chat_edit", "大家好");
		host.tap("chat_btn_send");
		// Group 5001 is the group just opened; the text only has to start the relayed content.
		assertTrue(peer.awaitGroupText("5001").startsWith("大家好"));
		// a message of another group stays out of the open chat; the group's own shows with its sender's name
		host.step("peer parent1 group 5002 家长群消息");
		host.step("peer teacher2 group 5001 张老师好");
		shows("张老师好", 5000);
		assertTrue(host.texts().contains("teacher2"));
		assertFalse(host.texts().contains("家长群消息"));
		// the group's history exported: each line under its own sender's name
		host.menu("聊天记录");
		host.tap("chat_history_bt_exportrecord");
		host.tap("确定");
		shows("导出聊天记录成功!", 5000);
		// The export file is named after the group in StorageUtil's export dir; each entry is a
		// line ending in the sender's name, then the message, split by CRLF, with my own under 我.
		String export = new String(Files.readAllBytes(new File(StorageUtil.getExportDir(), "群(教研交流群).txt").toPath()), "UTF-8");
		assertTrue(export, export.contains(" 我\r\n大家好") && export.contains(" teacher2\r\n张老师好"));
		host.back();

		host.back();
		host.tap("部门群");
		shows("一年级(1)班-老师", 3000);
		host.tap("教务处");
		assertTrue(host.current() instanceof ChatActivity);
		// Department and class groups are addressed by string ids, unlike numbered groups such as
		// 5001.
		host.step("peer teacher2 group 12-d-1-u 教务处通知");
		shows("教务处通知", 5000);
		host.back();
		host.tap("一年级(1)班-老师");
		host.type("chat_edit", "各位老师好");
		host.tap("chat_btn_send");
		assertTrue(peer.awaitGroupText("1-mt-101-c-1-s").startsWith("各位老师好"));
		host.step("peer teacher2 group 1-mt-101-c-1-s 好的");
		shows("好的", 5000);

		host.back();
		host.tap("部门群");
		host.tap("最近联系群");
		assertTrue("the class chat is among the recent groups, under its own name", host.texts().contains("一年级(1)班-老师"));
		host.back();
		host.tap("我的消息");
		// staff1 posts to 5001 while the recent list is open, so the tab title must show the
		// unread count in brackets.
		host.step("peer staff1 group 5001 下午开会");
		shows("我的消息(2)", 3000);
		// Group 5002's earlier message, kept out of the open chat, still reaches the recent list
		// under that group's name.
		assertTrue(host.texts().contains("一(1)班家长群"));
		assertTrue(host.texts().contains("下午开会"));
	}

	@Test
	public void pictureVoiceScrawlAndFavouriteGoOutAndThePictureOpensZoomed() throws Exception {
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		openFriendChat();
		host.type("chat_edit", "下午的课件发你看看");
		host.tap("chat_btn_send");
		// Waited on only so the text has reached teacher2 before the picture starts.
		peer.awaitChatFrom(1001);
		host.tap("chat_img_type_selected");
		host.tap("图片");
		host.pick(png());
		assertTrue(host.current() instanceof SendImageActivity);
		// 64*48 is the size of png(), shown on the send screen.
		assertTrue(host.texts().contains("64*48"));
		// the upload result (command 12000) alone redraws the row: no other step before it reads 发送成功 and opens
		host.tap("header_btn_right");
		shows("发送成功", 5000);
		host.tap("chat_list_image");
		assertTrue(host.current() instanceof ReadImageActivity);
		// The picture reaches teacher2 only after the upload completes.
		peer.awaitChatFrom(1001);
		assertTrue(host.texts().contains("64*48"));
		host.tap("android:id/zoomIn");
		// One zoomIn tap must leave the viewer's zoomScale field at 2, within 0.01.
		assertEquals(2f, (Float) org.robolectric.util.ReflectionHelpers.getField(host.current(), "zoomScale"), 0.01f);
		host.tap("收藏");
		// Toasts show in host.texts() under a "toast: " prefix.
		assertTrue(host.texts().contains("toast: 收藏成功"));
		host.back();
		// The favourite just saved appears under 收藏 in the emoticon panel, and picking it opens
		// the send screen again.
		host.tap("表情");
		host.tap("收藏");
		host.tap("collectimage_item_img");
		assertTrue(host.current() instanceof SendImageActivity);
		host.back();

		host.tap("chat_img_type_selected");
		host.tap("涂鸦");
		assertTrue(host.current() instanceof ScrawlActivity);
		host.drag("scrawl_handwriteview", 300);
		host.tap("发送");
		assertTrue(host.current() instanceof ChatActivity);
		peer.awaitChatFrom(1001);

		host.tap("chat_img_audio");
		// Holding the talk button for 2000 ms records a voice message, and teacher2 must then get
		// command 20481.
		host.drag("chat_foot_layout_talk_btn", 2000);
		peer.await(20481);
		host.tap("chatting_to_anim_area");
		// Tapping the voice bubble must start playback, so a playing file is set.
		assertTrue(AudioRecorder.getInstance().getPlayingFile() != null);
	}

	@Test
	public void failedMessageIsResentOrDeletedAndHistoryCopiesAndClears() throws Exception {
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		openFriendChat();
		host.step("network off");
		// a picture sent while offline is marked failed, not taken for a received one
		host.tap("chat_img_type_selected");
		host.tap("拍照");
		host.pick(png());
		host.tap("header_btn_right");
		// The failed mark shows while still offline, before the text below is sent.
		shows("发送失败", 5000);
		host.tap("chat_img_type_selected");
		host.type("chat_edit", "断网时发的");
		host.tap("chat_btn_send");
		host.step("network on");
		// Waits up to 15 s for the server to see teacher1 again; a timeout doesn't fail here, but
		// the resend below would.
		long end = System.currentTimeMillis() + 15000;
		while (!StandIn.isOnline("teacher1") && System.currentTimeMillis() < end) {
			host.pump(200);
		}
		host.longPress("断网时发的");
		host.tap("重新发送");
		assertTrue(peer.awaitChatFrom(1001).contains("断网时发的"));
		host.longPress("断网时发的");
		host.tap("删除信息");
		// After the delete, exactly one text view on screen holds that text.
		assertEquals(1, count(host, "断网时发的"));

		host.step("peer teacher2 say teacher1 第二条");
		host.menu("聊天记录");
		assertTrue(host.current() instanceof ChatHistoryActivity);
		// The history shows a one-of-one page count.
		assertTrue(host.texts().contains("1/1"));
		host.longPress("第二条");
		host.tap("复制信息");
		ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the exact message text on the clipboard.
		assertEquals("第二条", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
		// The header button clears the history after 确定; the chat behind it must drop the message
		// too.
		host.tap("header_btn_right");
		host.tap("确定");
		assertFalse(host.texts().contains("第二条"));
		host.back();
		assertTrue(host.current() instanceof ChatActivity);
		assertFalse(host.texts().contains("第二条"));
	}

	@Test
	public void popUpRepliesAndSystemMessagesAnswerFriendAndGroupRequests() throws Exception {
		peer = new ImsWatcher("teacher2", () -> host.pump(50));
		host.step("peer teacher2 say teacher1 在吗");
		// A message arriving while no chat is open brings up the pop-up screen.
		assertTrue(host.waitForActivity(PopMessageActivity.class, 5000));
		shows("在吗", 3000);
		host.type("pop_message_edit", "在的");
		host.tap("回复");
		assertTrue(peer.awaitChatFrom(1001).contains("在的"));
		host.tap("chat_single_header_bt_close");

		host.tap("我的消息");
		// Opened before the requests, so the reply sent on acceptance can be awaited.
		asker = new ImsWatcher("student1", () -> host.pump(50));
		host.step("peer student1 addfriend teacher1 我是王小明");
		host.step("peer parent1 join 5001 我是家长");
		assertTrue(host.current() instanceof RecentContactActivity);
		host.tap("系统消息");
		assertTrue(host.current() instanceof SystemMsgListActivity);
		// One unread mark for each of the two requests.
		assertEquals(2, unreadMarks());
		host.tap("student1");
		host.tap("确定");
		assertTrue(host.texts().contains("toast: 已添加为好友"));
		assertEquals("the asker is told", 1, asker.awaitChat()[0]);
		host.tap("小明爸爸");
		host.tap("拒绝");
		host.type("addgroup_confirm_dialog_edit", "不是本组老师");
		host.tap("确定");
		host.pump(1000);
		// After one accept and one refusal no unread mark is left.
		assertEquals(0, unreadMarks());
		// the answered requests stay read when the list is loaded again from the store
		host.back();
		host.tap("系统消息");
		assertEquals(0, unreadMarks());
	}

	// ------------------------------------------------------------------ helpers

	/** A small PNG (64*48) to pick as a picture. */
	private static File png() throws Exception {
		// Written into the cache dir under a fixed name, so each call overwrites the last file.
		File png = new File(Host.app().getCacheDir(), "pic.png");
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3377cc);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			// The quality argument of 100 has no effect for PNG, which is lossless.
			bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	private void openFriendChat() throws Exception {
		host.tap("通讯录");
		host.tap("我的好友");
		host.tap("teacher2");
		assertTrue(host.waitForActivity(ChatActivity.class, 3000));
	}

	/** Waits until the text shows on screen; fails with what the screen shows instead. */
	private void shows(String text, long ms) {
		if (!host.waitFor(text, ms)) {
			fail("no '" + text + "' on " + host.current().getClass().getSimpleName() + ": " + host.texts());
		}
	}

	/**
	 * Only exact matches count; a text that merely contains the string is skipped.
	 */
	private static int count(Host host, String text) {
		int n = 0;
		for (String t : host.texts()) {
			n += t.equals(text) ? 1 : 0;
		}
		return n;
	}

	/** The unread marks shown in the system message list. */
	private int unreadMarks() {
		// The id is looked up by name in the app's package at run time.
		int id = Host.app().getResources().getIdentifier("system_message_item_img_unread", "id", "com.nd.android.u.oap");
		return countShown(host.current().getWindow().getDecorView(), id);
	}

	private static int countShown(View v, int id) {
		// A hidden view hides its whole subtree, so the walk prunes there; e.g. a list with three
		// rows, two showing a mark, gives 2.
		if (!v.isShown()) {
			return 0;
		}
		int n = v.getId() == id ? 1 : 0;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				n += countShown(((android.view.ViewGroup) v).getChildAt(i), id);
			}
		}
		return n;
	}
}
