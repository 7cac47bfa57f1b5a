/*
 * Drives SMS notices and chats to several users end to end. Each test launches a Host, logs in,
 * and taps through the screens by visible text or view id. It then checks the screen class, the
 * visible texts, the app's stored tasks or the chats StandIn keeps. The private steps chain
 * together: newNotice and openReceiverTree log in and open a picker, and send and report submit a
 * notice and then read its total. seen, total and the kept loops poll against deadlines because
 * server replies arrive asynchronously. host.step feeds scripted peer actions such as a reply or a
 * quota change in between taps.
 */
package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nd.android.cloud.activity.ClassMessageActivity;
import com.nd.android.cloud.activity.DepartmentMessageActivity;
import com.nd.android.cloud.activity.MessageDetailActivity;
import com.nd.android.cloud.activity.MessageRecordsActivity;
import com.nd.android.cloud.activity.MessageReplyDetailActivity;
import com.nd.android.cloud.activity.MessageReplyListActivity;
import com.nd.android.cloud.activity.MessageSelectActivity;
import com.nd.android.cloud.activity.MessageSendListActivity;
import com.nd.android.cloud.activity.PersonalMessageActivity;
import com.nd.android.cloud.activity.SectionMessageActivity;
import com.nd.android.cloud.activity.SelectClassActivity;
import com.nd.android.cloud.activity.SelectMemberActivity;
import com.nd.android.cloud.activity.SelectReceiveUserActivity;
import com.nd.android.cloud.activity.SelectSectionActivity;
import com.nd.android.cloud.activity.SelectUnitActivity;
import com.nd.android.cloud.activity.SendMoreUserChatActivity;
import com.nd.android.cloud.activity.UnitMessageActivity;
import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.chat.ui.RecentContactActivity;
import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.oap.R;

import standin.StandIn;

/**
 * SMS notices and the message to several users, from the launcher and a login through the real
 * screens against the stand-in servers: the home grid's 家校短信 opens the send records, 新建通知
 * the choice of recipients (teacher1 is the unit's admin at a school, so every kind is offered).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeJobTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		// A new Host per test. tearDown stops it even when the test fails, so the next test starts
		// from a fresh launch.
		host = Host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A notice to two classes' parents and students: recorded with the classes, each recipient's status, a parent's reply. */
	@Test
	public void classNoticeIsRecordedWithRecipientsAndReplies() throws Exception {
		newNotice("teacher1");
		// The admin must be offered all five kinds before the class flow starts. The kind names
		// the failed assert.
		for (String kind : new String[] { "单位通知", "部门通知", "年段通知", "班级通知", "个人通知" }) {
			assertTrue(kind, host.texts().contains(kind));
		}
		host.tap("班级通知");
		assertTrue(host.waitForActivity(SelectClassActivity.class, 3000));
		// Waiting for the second class lets the list finish loading before either row is tapped.
		seen("二年级(1)班", 5000);
		host.tap("一年级(1)班");
		host.tap("二年级(1)班");
		host.tap("确定");
		assertSame(ClassMessageActivity.class, host.current().getClass());
		host.tap("学生"); // parents are ticked already
		host.type("messageEditText", "下周一开家长会");
		host.tap("sendSMSButton");
		assertTrue(host.waitForActivity(MessageRecordsActivity.class, 5000));
		seen("一年级(1)班,二年级(1)班", 1000);
		assertTrue(host.texts().contains("[班级]"));
		// The parent's reply is scripted right after sending, so the reply list below has an
		// entry.
		host.step("peer parent1 smsreply 好的，准时参加");

		// the server's report: the 2 parents and 3 students of the two classes
		report("下周一开家长会", "5");
		// Only checked once report has seen the total, which arrives with the server's report.
		seen("家长,学生", 1000);
		host.tap("发送详情");
		assertSame(MessageSendListActivity.class, host.current().getClass());
		seen("陈小刚", 5000); // the student of 二(1)班
		assertTrue(host.texts().contains("王爸爸"));
		host.back();
		host.tap("回复列表");
		assertSame(MessageReplyListActivity.class, host.current().getClass());
		seen("13800000004", 5000); // parent1's phone
		host.tap("13800000004");
		assertSame(MessageReplyDetailActivity.class, host.current().getClass());
		seen("好的，准时参加", 5000);
	}

	/**
	 * Notices to departments, to the whole unit (the tree's root ticked), to year groups and to one
	 * person: each ends in the records under its kind, sent to the people the server finds.
	 */
	@Test
	public void departmentUnitYearGroupAndPersonNotices() throws Exception {
		newNotice("teacher1");
		host.tap("部门通知");
		assertTrue(host.waitForActivity(SelectUnitActivity.class, 3000));
		seen("行政办公室[1]", 5000);
		host.tap("教务处[3]"); // with 语文教研组
		host.tap("行政办公室[1]");
		host.tap("完成");
		assertSame(DepartmentMessageActivity.class, host.current().getClass());
		send("周三下午开会", "[部门]");
		report("周三下午开会", "2"); // teacher2 and staff1 (the sender is left out)
		host.back();

		// Each further notice starts again from the records screen that back leads to.
		host.tap("createmessage_bn");
		host.tap("部门通知");
		// Ticking the tree's root selects the whole unit, which is why this send lands on
		// UnitMessageActivity rather than the department screen.
		seen("第一实验学校[5]", 5000);
		host.tap("第一实验学校[5]");
		host.tap("完成");
		assertSame(UnitMessageActivity.class, host.current().getClass());
		// Unticks students; the total of 4 below relies on it.
		host.tap("学生");
		send("全校大扫除", "[单位]");
		report("全校大扫除", "4"); // everyone but the sender and the three students
		host.back();

		host.tap("createmessage_bn");
		host.tap("年段通知");
		assertTrue(host.waitForActivity(SelectSectionActivity.class, 3000));
		seen("二年级", 5000);
		host.tap("一年级");
		host.tap("二年级");
		host.tap("确定");
		assertSame(SectionMessageActivity.class, host.current().getClass());
		send("周五期末考试", "[年段]");
		report("周五期末考试", "2"); // the parents of both year groups' classes
		host.back();

		host.tap("createmessage_bn");
		host.tap("个人通知");
		assertTrue(host.waitForActivity(SelectMemberActivity.class, 3000));
		seen("第一实验学校", 5000);
		// A person is reached by opening the unit, then the department, then ticking the account.
		host.tap("第一实验学校");
		seen("校长室", 5000);
		host.tap("校长室");
		seen("teacher2", 5000);
		host.tap("teacher2");
		host.tap("完成");
		assertSame(PersonalMessageActivity.class, host.current().getClass());
		send("请到校长室来", "[个人]");
		report("请到校长室来", "1");
	}

	/**
	 * The unit's SMS are used up: a department notice fails and is kept as failed; topped up, it is
	 * resent from its record to the same department; then every record is deleted.
	 */
	@Test
	public void failedNoticeIsResentThenRecordsDeleted() throws Exception {
		newNotice("teacher1");
		host.tap("部门通知");
		seen("行政办公室[1]", 5000);
		host.tap("行政办公室[1]");
		host.tap("完成");
		host.type("messageEditText", "明天春游");
		// The quota is emptied just before the tap, so the send fails with the message checked
		// next.
		host.step("peer teacher2 smsquota 0");
		host.tap("sendSMSButton");
		seen("单位可发送短信条数不足", 5000);
		// Cancelling the failure still returns to the records, where the failed notice stays.
		host.tap("取消");
		assertTrue(host.waitForActivity(MessageRecordsActivity.class, 3000));
		host.tap("明天春游");
		assertSame(MessageDetailActivity.class, host.current().getClass());
		assertTrue(host.texts().contains("失败"));

		// With quota restored, 重发 on the failed record succeeds.
		host.step("peer teacher2 smsquota 10");
		host.tap("重发");
		assertTrue(host.waitForActivity(MessageRecordsActivity.class, 5000));
		seen("发送短信请求成功", 1000);
		// the list shows the stored records (the app's database outlives one test in this process)
		List<?> records = CloudServiceLocator.getInstance().getTaskService().getTasks(ChatSessionManager.getInstance().getConversationId());
		// sent stays -1 until a match is found. The loop keeps the last index of this text whose
		// offset is 100 and counts those at -1; the asserts below call these sent and failed.
		int sent = -1;
		int failed = 0;
		for (int i = 0; i < records.size(); i++) {
			if ("明天春游".equals(((BatchTask) records.get(i)).getFilePath())) {
				sent = ((BatchTask) records.get(i)).getOffset() == 100 ? i : sent;
				failed += ((BatchTask) records.get(i)).getOffset() == -1 ? 1 : 0;
			}
		}
		assertEquals("the failed one stays", 1, failed);
		assertTrue("a sent one", sent >= 0);
		ListView list = (ListView) host.current().findViewById(R.id.message_records_list);
		// Relies on list rows following the stored order after the header views; setSelection
		// scrolls the sent row into view.
		list.setSelection(list.getHeaderViewsCount() + sent);
		host.pump(300);
		// The child index is the row's position minus the first visible one. For example, 1
		// header, sent 4 and first visible 3 give child 2.
		list.getChildAt(list.getHeaderViewsCount() + sent - list.getFirstVisiblePosition()).findViewById(R.id.messagerecords_layout).performClick();
		host.pump(300);
		total("1"); // staff1, the one in 行政办公室
		host.back();

		host.tap("编辑");
		// selectall_bt ticks every record, then header_btn_right2 and 确定 act on them. Both the
		// list and the stored tasks must end empty.
		host.tap("selectall_bt");
		host.tap("header_btn_right2");
		host.tap("确定");
		assertFalse(host.texts().contains("明天春游"));
		assertTrue(CloudServiceLocator.getInstance().getTaskService()
				.getTasks(ChatSessionManager.getInstance().getConversationId()).isEmpty());
	}

	/** One text to two people chosen in the unit tree reaches each of them (the IM server keeps it for both, offline). */
	@Test
	public void messageToSeveralUsersReachesEach() throws Exception {
		openReceiverTree();
		seen("行政办公室", 5000);
		host.tap("行政办公室");
		seen("staff1", 5000);
		host.tap("staff1");
		host.tap("校长室");
		seen("teacher2", 5000);
		host.tap("teacher2");
		seen("完成(2)", 1000);
		host.tap("select_receive_member_btn_finish");
		assertSame(SendMoreUserChatActivity.class, host.current().getClass());
		seen("staff1,teacher2", 1000);
		host.type("chat_edit", "今晚七点开会");
		host.tap("chat_btn_send");
		// Polls for up to 8 s, pumping 100 ms per round, until both accounts' kept chats hold the
		// text. The assert fails once the deadline passes.
		for (long end = System.currentTimeMillis() + 8000; !(kept("staff1") && kept("teacher2")); host.pump(100)) {
			assertTrue("kept for staff1 and teacher2", System.currentTimeMillis() < end);
		}
	}

	/** With yourself ticked too, 完成(1) opens the chat with the one other receiver, and a text reaches that user. */
	@Test
	public void oneReceiverBesideYourselfGetsTheChat() throws Exception {
		openReceiverTree();
		seen("教务处", 5000);
		host.tap("教务处");
		seen("teacher2", 5000);
		host.tap("teacher1");
		host.tap("teacher2");
		// Two rows were tapped, but the user's own tick is not counted.
		seen("完成(1)", 1000);
		host.tap("select_receive_member_btn_finish");
		// With one other receiver the finish opens the one-to-one ChatActivity rather than
		// SendMoreUserChatActivity.
		assertTrue(host.waitForActivity(ChatActivity.class, 3000));
		host.type("chat_edit", "今晚七点开会");
		host.tap("chat_btn_send");
		for (long end = System.currentTimeMillis() + 8000; !kept("teacher2"); host.pump(100)) {
			assertTrue("kept for teacher2", System.currentTimeMillis() < end);
		}
	}

	// ------------------------------------------------------------------ steps

	private void login(String account) {
		// Fails at once on a failed login, so later steps never run signed out.
		assertTrue(host.login(account));
	}

	/** As teacher1, from 我的消息 to the receiver picker with the unit opened. */
	private void openReceiverTree() {
		login("teacher1");
		host.tap("我的消息");
		assertTrue(host.waitForActivity(RecentContactActivity.class, 3000));
		host.tap("recent_header_btn_right");
		assertTrue(host.waitForActivity(SelectReceiveUserActivity.class, 3000));
		seen("第一实验学校", 5000);
		// Leaves the unit expanded, so callers tap departments directly.
		host.tap("第一实验学校");
	}

	private void newNotice(String account) {
		login(account);
		seen("家校短信", 5000);
		host.tap("家校短信");
		assertSame(MessageRecordsActivity.class, host.current().getClass());
		host.tap("createmessage_bn");
		assertSame(MessageSelectActivity.class, host.current().getClass());
		// Pumped before callers read the offered kinds from host.texts().
		host.pump(300);
	}

	/** Types the text, sends, and waits for the records list that shows it under its kind. */
	private void send(String text, String kind) {
		host.type("messageEditText", text);
		host.tap("sendSMSButton");
		assertTrue(host.waitForActivity(MessageRecordsActivity.class, 5000));
		seen(text, 1000);
		// kind is the bracketed tag the record shows, such as [部门]; it also names a failed assert.
		assertTrue(kind, host.texts().contains(kind));
	}

	/** Opens the record and waits for the server's report to give the total. */
	private void report(String record, String total) {
		// Opens the record by its text; total then waits on the detail screen.
		host.tap(record);
		total(total);
	}

	private void total(String total) {
		assertSame(MessageDetailActivity.class, host.current().getClass());
		TextView n = (TextView) host.current().findViewById(R.id.message_report_totalnum);
		// Re-reads the total view until it equals the expected text, pumping 100 ms per round for
		// up to 5 s. The failure message shows the value last seen.
		for (long end = System.currentTimeMillis() + 5000; !total.equals(n.getText().toString()); host.pump(100)) {
			assertTrue("total " + total + ", not " + n.getText(), System.currentTimeMillis() < end);
		}
	}

	private void seen(String text, long max) {
		if (!host.waitFor(text, max)) {
			// Lists every visible text, so a failure shows what the screen held instead.
			throw new AssertionError("'" + text + "' in " + host.texts());
		}
	}

	private static boolean kept(String account) {
		try {
			// Both chat tests send this text. Any exception while reading becomes an
			// AssertionError, so the polling loops fail with it.
			for (String t : StandIn.keptChats(account)) {
				if (t.contains("今晚七点开会")) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
