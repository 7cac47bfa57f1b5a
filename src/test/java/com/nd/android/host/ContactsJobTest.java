package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.activity.ChangeFriendGroupActivity;
import com.nd.android.cloud.activity.CreateGroupActivity;
import com.nd.android.cloud.activity.FriendConfigActivity;
import com.nd.android.cloud.activity.FriendDetailActivity;
import com.nd.android.cloud.activity.FriendGroupManagerActivity;
import com.nd.android.cloud.activity.GroupManagerActivity;
import com.nd.android.cloud.activity.GroupMemberActivity;
import com.nd.android.cloud.activity.MainActivity;
import com.nd.android.cloud.activity.MainAppActivity;
import com.nd.android.cloud.activity.SearchFriendActivity;
import com.nd.android.cloud.activity.SearchGroupResultActivity;
import com.nd.android.cloud.activity.SearchUserResultActivity;
import com.nd.android.cloud.activity.SelectRecipientActivity;
import com.nd.android.cloud.activity.TransferGroupActivity;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.db.UserDao;

/**
 * The address book's jobs (friends, unit tree, groups, finding people and groups), from the launcher
 * and a login through the real screens against the stand-in servers. The tabs of MainActivity sit
 * side by side in a pager, so rows are found by what is on screen now (see shown()).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsJobTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		// a fresh install in a new process: no session of an earlier test in memory, no stored rows, no saved account
		ChatSessionManager.getInstance().setLoginInfo(null);
		ChatSessionManager.getInstance().setCurrentConversation(null);
		ChatSessionManager.getInstance().setConversations(null);
		ChatSessionManager.getInstance().reset();
		Session.getInstance().reset();
		OapApplication.getDbHelper().clearAll();
		android.preference.PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().clear().commit();
		Host.app().getSharedPreferences("uuConfig", 0).edit().clear().commit();
		LoginRepository.getInstance(Host.app());
		UserDao.getInstance().deleteAllUsers();
		host = Host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Friend details and settings: profile, remark, move to another friend group (back to the one address book), delete. */
	@Test
	public void friendDetailsRemarkMoveAndDelete() {
		login("teacher1");
		tapShown("我的好友");
		longShown("teacher2");
		host.tap("查看资料");
		assertTrue(host.waitForActivity(FriendDetailActivity.class, 3000));
		seen("校长", 5000); // the profile loads
		host.back();

		tapIn("teacher2", "user_item_img_face");
		assertSame(FriendConfigActivity.class, host.current().getClass());
		seen("校长室", 3000);
		host.tap("修改备注");
		host.type("mydetail_modify_edit", "李老大");
		host.tap("确定");
		seen("李老大", 5000);

		host.tap("移动分组");
		assertSame(ChangeFriendGroupActivity.class, host.current().getClass());
		host.tap("同事");
		host.tap("确定");
		assertTrue(host.waitForActivity(MainActivity.class, 5000));
		tapShown("同事");
		assertNotNull("the friend shows under 同事 by the new remark", shown("李老大"));

		tapIn("李老大", "user_item_img_face");
		host.tap("删除好友");
		host.tap("确定");
		assertTrue(host.waitForActivity(MainActivity.class, 5000));
		host.pump(500);
		assertNull(shown("李老大"));
		host.back();
		assertSame("one address book: back leaves it for home", MainAppActivity.class, host.current().getClass());
	}

	/** Friend groups: the default group stays out of the list; add, rename, delete; a duplicate name and a non-empty group are refused. */
	@Test
	public void friendGroupsAddRenameDelete() {
		login("teacher1");
		host.back();
		host.tap("设置");
		host.tap("好友分组管理");
		assertSame(FriendGroupManagerActivity.class, host.current().getClass());
		assertNull("the default group can't be renamed or deleted", shown("我的好友"));

		host.tap("添加好友分组");
		host.type("mydetail_modify_edit", "家长");
		host.tap("确定");
		seen("添加好友分组成功", 5000);
		host.tap("家长");
		host.type("mydetail_modify_edit", "同事");
		host.tap("确定");
		seen("好友组已存在", 2000);
		host.tap("家长");
		host.type("mydetail_modify_edit", "家长们");
		host.tap("确定");
		seen("修改好友分组成功", 5000);

		host.tap("header_btn_right");
		tapIn("同事", "friendgroup_item_btn_delete");
		host.tap("确定");
		seen("该组有好友存在", 2000);
		tapIn("家长们", "friendgroup_item_btn_delete");
		host.tap("确定");
		seen("删除好友分组成功", 5000);
		assertNull(shown("家长们"));
	}

	/** The unit tree: a member with an account opens a chat, one without opens the profile, the long-press menu opens a profile. */
	@Test
	public void unitTreeOpensChatOrProfile() {
		login("teacher1");
		tapShown("单位");
		tapShown("教务处");
		tapShown("teacher2");
		assertSame(ChatActivity.class, host.current().getClass());
		host.back();
		longShown("teacher2");
		host.tap("查看资料");
		assertTrue(host.waitForActivity(FriendDetailActivity.class, 3000));
		host.back();

		scrollUp();
		tapShown("我的班级");
		tapShown("一年级(1)班");
		tapShown("学生");
		tapShown("student2");
		assertSame("no account of their own: the profile", FriendDetailActivity.class, host.current().getClass());
		seen("student2", 3000);
	}

	/** Groups tab: groups, departments and classes; create a group and invite a member found by the search box. */
	@Test
	public void createGroupAndInvite() {
		login("teacher1");
		tapShown("群组");
		tapShown("我的群组");
		assertNotNull(shown("教研交流群"));
		tapShown("部门群");
		assertNotNull(shown("教务处"));
		assertNotNull(shown("一年级(1)班-老师"));

		host.tap("main_header_btn_add");
		assertSame(CreateGroupActivity.class, host.current().getClass());
		host.type("create_group_edit_gname", "数学组");
		host.type("create_group_edit_introduction", "数学老师交流");
		host.tap("允许任何人加入该群");
		host.tap("创建");
		assertTrue(host.waitForActivity(SelectRecipientActivity.class, 5000));
		String introduction = null;
		long me = ChatSessionManager.getInstance().getConversationId(), gid = 0;
		for (Object o : CloudServiceLocator.getInstance().getRequestService().getGroupList(me)) {
			if ("数学组".equals(((GroupInfo) o).getDisplayName())) {
				introduction = ((GroupInfo) o).getIntroduction();
				gid = ((GroupInfo) o).getGroupId();
			}
		}
		assertEquals("the new group is stored with its introduction", "数学老师交流", introduction);
		assertTrue("no member row is stored as no one's", CloudServiceLocator.getInstance().getCacheService().getGroupContact(0, gid).isEmpty());
		host.type("local_search_edit", "stu");
		host.pump(500);
		host.tap("student1");
		host.tap("确定");
		seen("添加群成员的请求已发出", 3000);
		assertTrue(host.waitForActivity(MainActivity.class, 3000));

		scrollUp();
		longShown("数学组");
		host.tap("查看群资料");
		seen("允许任何人加入该群", 3000);
		host.tap("群成员");
		assertTrue(host.waitForActivity(GroupMemberActivity.class, 3000));
		seen("student1", 5000); // the creator and the invited member
		assertNotNull("my own row carries my name, not the unit's", shown("teacher1"));
	}

	/** Manage a group: notice, introduction, who may join (an asker gets in at once), invite from the members screen. */
	@Test
	public void manageGroup() throws Exception {
		login("teacher1");
		tapShown("群组");
		tapShown("我的群组");
		longShown("教研交流群");
		host.tap("查看群资料");
		assertSame(GroupManagerActivity.class, host.current().getClass());
		seen("需要验证才能加入该群", 3000);
		assertNotNull("the creator is me, by name", shown("teacher1"));
		host.tap("群公告");
		host.type("group_notices_text", "本周教研活动改到周四");
		host.tap("保存");
		host.tap("群简介");
		host.type("group_introduction_text", "语文组的交流群");
		host.tap("保存");
		host.tap("刷新");
		seen("语文组的交流群", 5000); // saved on the server
		assertNotNull(shown("本周教研活动改到周四"));
		host.tap("身份验证");
		host.tap("允许任何人加入该群");
		assertEquals("saved", 1, CloudServiceLocator.getInstance().getRequestService().findGroup(5001).getJoinPerm());
		host.step("peer student1 join 5001");

		host.tap("群成员");
		seen("student1", 5000); // an open group lets the asker in at once
		host.tap("邀请成员");
		assertTrue(host.waitForActivity(SelectRecipientActivity.class, 3000));
		host.tap("student3");
		host.tap("确定");
		host.pump(1000);
		scroll(false);
		seen("student3", 3000);
	}

	/** Transfer a group from the list's menu (its members not loaded yet), then quit it as a plain member. */
	@Test
	public void transferAndQuitGroup() {
		login("teacher1");
		tapShown("群组");
		tapShown("我的群组");
		longShown("教研交流群");
		host.tap("转让群");
		assertSame(TransferGroupActivity.class, host.current().getClass());
		host.tap("转让");
		assertSame("nobody chosen yet", TransferGroupActivity.class, host.current().getClass());
		host.tap("李校长");
		host.tap("转让");
		seen("转让群成功", 3000);
		longShown("教研交流群");
		assertNull("no longer the creator", shown("解散群"));
		host.tap("退出群");
		host.tap("确定");
		host.pump(1500);
		assertNull(shown("教研交流群"));
	}

	/**
	 * Find a user and ask to add them: refusals for myself and a friend, the found user's profile (the search
	 * row opens it), the request, and the other user's acceptance arriving as a system message with the friend
	 * in the default group. Then my contacts are searched.
	 */
	@Test
	public void addFriendAcceptedAndSearchContacts() throws Exception {
		login("teacher1");
		host.tap("main_header_btn_add");
		host.type("searchuser_edit_name", "teacher");
		host.tap("searchuser_btn");
		assertTrue(host.waitForActivity(SearchUserResultActivity.class, 3000));
		seen("teacher2", 5000);
		tapIn("teacher1", "search_user_list_item_btn_add");
		seen("不能添加自已为好友", 1000);
		tapIn("teacher2", "search_user_list_item_btn_add");
		seen("已经是你的好友", 1000);
		host.back();

		host.type("searchuser_edit_name", "student1");
		host.tap("searchuser_btn");
		seen("student1", 5000);
		tapShown("student1");
		assertTrue(host.waitForActivity(FriendDetailActivity.class, 3000));
		seen("第一实验学校", 5000); // the profile loads
		host.tap("加为好友");
		host.type("addfriend_dialog_edit_check", "我是张老师");
		host.tap("发送");
		seen("请求已发送", 5000);

		host.step("peer student1 accept teacher1");
		host.pump(1500);
		backTo(MainActivity.class);
		tapShown("我的好友");
		assertTrue("the accepted friend joins 我的好友", waitShown("student1", 5000));
		backTo(MainAppActivity.class);
		host.tap("设置");
		host.tap("系统消息");
		seen("通过了你的添加为好友请求", 3000);
		backTo(MainAppActivity.class);
		host.tap("通讯录");

		host.tap("main_header_btn_search");
		assertSame(SearchFriendActivity.class, host.current().getClass());
		host.type("local_search_edit", "wxm");
		seen("student1(好友)", 3000); // by the name's initials
		host.tap("student1(好友)");
		assertSame(ChatActivity.class, host.current().getClass());
	}

	/**
	 * Find a group and ask to join: removed from a group that asks for approval, I search it by number and ask
	 * again; the admin's approval lists it once. Asking to join a group I'm in is refused.
	 */
	@Test
	public void findGroupAndAskToJoin() throws Exception {
		login("teacher1");
		host.step("peer teacher2 kick 5001 teacher1");
		tapShown("群组");
		tapShown("我的群组");
		seen("一(1)班家长群", 3000); // removed by the admin
		assertNull(shown("教研交流群"));

		host.tap("main_header_btn_search");
		host.type("search_group_edit_workid", "5001");
		host.tap("search_group_btn");
		assertTrue(host.waitForActivity(SearchGroupResultActivity.class, 3000));
		seen("教研交流群", 5000);
		host.tap("search_group_list_item_btn_add");
		host.type("addgroup_request_dialog_edit_check", "我是张老师");
		host.tap("发送");
		seen("加入群请求已送出", 5000);
		host.step("peer teacher2 approve 5001 teacher1");
		host.pump(1500);
		host.back();

		host.type("search_group_edit_workid", "5002");
		host.tap("search_group_btn");
		seen("一(1)班家长群", 5000);
		host.tap("search_group_list_item_btn_add");
		seen("你已经在该群了", 1000);

		backTo(MainActivity.class);
		assertTrue(waitShown("教研交流群", 3000));
		assertEquals("the approved group is listed once", 1, count("教研交流群"));
	}

	// ---------------------------------------------------------------- steps

	private void login(String account) {
		assertTrue(host.login(account));
		host.tap("通讯录");
		assertTrue(host.waitForActivity(MainActivity.class, 5000));
		assertTrue(waitShown("我的好友", 10000));
	}

	private void seen(String text, long max) {
		if (!host.waitFor(text, max)) {
			throw new AssertionError("'" + text + "' in " + host.texts());
		}
	}

	private void backTo(Class<?> cls) {
		for (int i = 0; i < 8 && host.current().getClass() != cls; i++) {
			host.back();
		}
		assertSame(cls, host.current().getClass());
	}

	/** Scrolls the lists on screen to their first (or last) row, as a user flings. */
	private void scroll(boolean up) {
		for (View w : host.windows()) {
			scroll(w, up);
		}
		host.pump(300);
	}

	private void scrollUp() {
		scroll(true);
	}

	private static void scroll(View v, boolean up) {
		if (v instanceof android.widget.ListView && v.getGlobalVisibleRect(new Rect())) {
			android.widget.ListView list = (android.widget.ListView) v;
			list.setSelection(up ? 0 : list.getCount() - 1);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				scroll(((ViewGroup) v).getChildAt(i), up);
			}
		}
	}

	/** The view showing exactly this text on screen now (a tab paged away or a row scrolled off doesn't count), top window first. */
	private View shown(String text) {
		List<View> w = host.windows();
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = shown(w.get(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View shown(View v, String text) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private int count(String text) {
		int n = 0;
		for (String t : host.texts()) {
			n += t.equals(text) ? 1 : 0;
		}
		return n;
	}

	private boolean waitShown(String text, long max) {
		long end = System.currentTimeMillis() + max;
		while (shown(text) == null) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			host.pump(100);
		}
		return true;
	}

	private View row(String text) {
		assertTrue("'" + text + "' on screen: " + host.texts(), waitShown(text, 3000));
		View v = shown(text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps a list row by its text (as an item click unless the row handles its own clicks). */
	private void tapShown(String text) {
		View v = shown(text);
		assertTrue("'" + text + "' on screen: " + host.texts(), v != null || waitShown(text, 3000));
		v = shown(text);
		View item = v;
		while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView) && !item.isClickable()) {
			item = (View) item.getParent();
		}
		if (item.getParent() instanceof AdapterView && !item.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int position = list.getPositionForView(item);
			list.performItemClick(item, position, list.getItemIdAtPosition(position));
		} else {
			item.performClick();
		}
		host.pump(300);
		drawFrames();
	}

	/** Draws the windows for a while: the pager scrolls to a tapped tab only as it is drawn (computeScroll). */
	private void drawFrames() {
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480,
				android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			for (View w : host.windows()) {
				w.draw(canvas);
			}
			host.pump(50);
		}
	}

	private void longShown(String text) {
		View item = row(text);
		AdapterView<?> list = (AdapterView<?>) item.getParent();
		int position = list.getPositionForView(item);
		list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
		host.pump(300);
	}

	/** Taps the control with this id name in the list row showing the text. */
	private void tapIn(String text, String idName) {
		View v = row(text).findViewById(Host.app().getResources().getIdentifier(idName, "id", "com.nd.android.u.oap"));
		assertFalse(idName + " in the row of " + text, v == null || !v.isShown());
		v.performClick();
		host.pump(300);
	}
}
