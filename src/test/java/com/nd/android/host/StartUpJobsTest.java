/*
 * Drives the real login and home screens through Host, tapping and typing by view id or visible
 * text, and checks which activity appears and which texts show. Before each test, the in-memory
 * chat session and the saved accounts are cleared, and then the test starts the app itself,
 * through login or Host.launch. Beyond the UI, tests read ChatSessionManager's conversation id and
 * ask StandIn which accounts hold an IMS login and what chats the server kept for an account.
 */
package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.activity.IdentityselectActivity;
import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.cloud.activity.MainActivity;
import com.nd.android.cloud.activity.MainAppActivity;
import com.nd.android.cloud.activity.SplashActivity;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.config.AppConfig;
import com.nd.android.ims.service.ReceiveMessageServiceBase;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.db.UserDao;
import com.nd.rj.common.login.db2.ConfigDbHelper;
import com.nd.rj.common.login.model.UserAccount;

import standin.StandIn;

/**
 * The start-up path through the real screens against the stand-in servers: splash, log in, identity
 * select (joining a unit by its code), home, the contacts tabs, switching identity, logging off, and
 * the auto-login of a saved account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpJobsTest {
	/**
	 * Set by login or by a test's own Host.launch. Every test must set it, because tearDown stops
	 * it.
	 */
	private Host host;

	@Before
	public void setUp() {
		// a new process: nothing of an earlier test's session is in memory
		ChatSessionManager.getInstance().setLoginInfo(null);
		ChatSessionManager.getInstance().setCurrentConversation(null);
		ChatSessionManager.getInstance().setConversations(null);
		Session.getInstance().reset();
		// and no account saved on the device
		LoginRepository.getInstance(Host.app());
		UserDao.getInstance().deleteAllUsers();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Launches a fresh host, waits up to 5 s for the login screen, fills both fields and taps the
	 * button. It does not wait for the outcome, so each caller checks for the screen it expects.
	 */
	private void login(String account, String password) throws Exception {
		host = Host.launch();
		assertTrue(host.waitForActivity(LoginActivity.class, 5000));
		host.type("etAccount", account);
		host.type("etPassword", password);
		host.tap("login");
	}

	/**
	 * Waits up to 8 s for the text. On failure the message lists every text on screen, which shows
	 * what appeared instead.
	 */
	private void seen(String text) {
		boolean shown = host.waitFor(text, 8000);
		assertTrue("'" + text + "' in " + host.texts(), shown);
	}

	@Test
	public void loginReachesHomeAndTheContactsTabsShowFriendsUnitAndGroups() throws Exception {
		login("teacher1", "123456");
		assertTrue(host.waitForActivity(MainAppActivity.class, 20000));
		seen("通知公告");
		host.tap("通讯录");
		assertTrue(host.waitForActivity(MainActivity.class, 5000));
		host.tap("我的好友");
		seen("小明爸爸");
		host.tap("单位");
		host.tap("教务处");
		seen("语文教研组");
		host.tap("群组");
		host.tap("我的群组");
		seen("教研交流群");
	}

	@Test
	public void emptyPasswordShowsTheLoginScreensMessage() throws Exception {
		// An empty password must keep the app on LoginActivity and show the message that account
		// and password cannot be empty.
		login("teacher1", "");
		seen("帐号和密码不能为空");
		assertEquals(LoginActivity.class, host.current().getClass());
	}

	@Test
	public void newUserJoinsUnitByCodeThenPicksTheIdentityAndReachesHome() throws Exception {
		login("newuser", "123456");
		assertTrue(host.waitForActivity(IdentityselectActivity.class, 10000));
		seen("您还没有加入任何单位");
		host.tap("加入单位");
		// After joining with BIND1006 and picking that identity, the conversation id must be 1006,
		// as asserted below.
		host.type("verificodetxt", "BIND1006");
		host.tap("verificodebn");
		seen("SY001");
		host.tap("绑定");
		seen("绑定成功");
		seen("student2");
		host.tap("第一实验学校");
		assertTrue(host.waitForActivity(MainAppActivity.class, 20000));
		assertEquals(1006, ChatSessionManager.getInstance().getConversationId().longValue());
	}

	@Test
	public void switchingIdentityThenLoggingOffAndInAgain() throws Exception {
		login("teacher1", "123456");
		assertTrue(host.waitForActivity(MainAppActivity.class, 20000));
		host.tap("设置");
		host.tap("切换身份");
		host.tap("添加身份");
		// A second identity is added from settings. Choosing parent2 must switch the conversation
		// id to 1007.
		host.type("verificodetxt", "BIND1007");
		host.tap("verificodebn");
		seen("SY001");
		host.tap("绑定");
		seen("parent2");
		host.tap("parent2");
		assertTrue(host.waitForActivity(MainAppActivity.class, 20000));
		assertEquals(1007, ChatSessionManager.getInstance().getConversationId().longValue());

		host.tap("设置");
		host.tap("注销登录");
		assertTrue(host.waitForActivity(LoginActivity.class, 5000));
		// Only the password is typed after logging off, yet the login must reach home, so the
		// account field has to still hold teacher1.
		host.type("etPassword", "123456");
		host.tap("login");
		assertTrue(host.waitForActivity(MainAppActivity.class, 20000));
		seen("第一实验学校");

		// then logged off after a while, as a user is (the IMS lose-line timer has waited longer than its
		// 40 s period), and in as another account: what that one sends goes out as it, not as teacher1
		TimerTask loseLine = (TimerTask) ReflectionHelpers.getField(ReceiveMessageServiceBase.sender, "loseLineTask");
		// scheduledExecutionTime is the planned time of the task's latest run, so this loop pumps
		// the looper until 41 s have passed since then, one second past the 40 s period.
		while (System.currentTimeMillis() - loseLine.scheduledExecutionTime() < 41000) {
			host.pump(500);
		}
		host.tap("设置");
		host.tap("注销登录");
		assertTrue(host.login("teacher2"));
		host.tap("通讯录");
		host.tap("我的好友");
		host.tap("teacher1");
		assertTrue(host.waitForActivity(ChatActivity.class, 5000));
		host.type("chat_edit", "注销后换人发的");
		host.tap("chat_btn_send");
		// teacher1 is logged off: the server keeps for it what teacher2 sent, and only teacher2 is logged in to the IMS
		long end = System.currentTimeMillis() + 8000;
		while (!StandIn.keptChats("teacher1").contains("注销后换人发的") && System.currentTimeMillis() < end) {
			host.pump(200);
		}
		assertTrue(StandIn.keptChats("teacher1").toString(), StandIn.keptChats("teacher1").contains("注销后换人发的"));
		assertTrue(StandIn.isOnline("teacher2"));
		// After logging off, neither teacher1 nor the earlier identity parent2 may still hold an
		// IMS login.
		assertFalse(StandIn.isOnline("teacher1") || StandIn.isOnline("parent2"));
	}

	@Test
	public void savedAutoLoginAccountGoesStraightHome() throws Exception {
		// what an earlier run left: the account, marked for auto-login, and its identity's profile
		UserAccount saved = new UserAccount();
		saved.setUid(10001);
		saved.setUserName("teacher1");
		saved.setPassword(LoginUtils.rsaEncrypt("123456", AppConfig.rsaModulus, "10001"));
		saved.setOapUid(1001);
		saved.setUnitId(1);
		UserDao.getInstance().saveUser(saved);
		// ISAUTOLOGIN is set by a separate update of the USERINFO row, keyed by the uid 10001
		// saved above.
		ContentValues auto = new ContentValues();
		auto.put("ISAUTOLOGIN", "true");
		ConfigDbHelper.getInstance().update("USERINFO", auto, "UAP_UID=?", new String[] { "10001" });
		// The profile's uid 1001 and unitid 1 match the OapUid and UnitId set on the account
		// above.
		CloudServiceLocator.getInstance().getSearchService().saveProfile(new UserProfile(
				new JSONObject().put("uid", 1001).put("unitid", 1).put("username", "teacher1").put("unitname", "第一实验学校")));

		host = Host.launch();
		// Right after launch the splash screen is showing. The saved account must then take the
		// app to MainAppActivity within 20 s.
		assertEquals(SplashActivity.class, host.current().getClass());
		assertTrue(host.waitForActivity(MainAppActivity.class, 20000));
		seen("通知公告");
	}
}
