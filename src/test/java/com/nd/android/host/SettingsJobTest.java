/*
 * Exercises the settings and home-screen jobs for teacher1 end to end. setUp switches auto sync
 * off, launches a Host, logs in and waits for the home grid before any test taps. Tests drive
 * screens by text or view id and script peer actions with host.step. Results are checked in
 * visible texts, in the app's services and stored data, and in Robolectric shadows of
 * notifications, dialogs, web views, processes and services. The helpers poll against deadlines
 * because server replies and message dispatch arrive asynchronously.
 */
package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.nd.android.chat.ui.PopMessageActivity;
import com.nd.android.cloud.activity.AppMessageListActivity;
import com.nd.android.cloud.activity.AppSettingActivity;
import com.nd.android.cloud.activity.HelpActivity;
import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.cloud.activity.MainAppActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.cloud.activity.SignatureActivity;
import com.nd.android.cloud.activity.SuggestSubitopinionActivity;
import com.nd.android.cloud.activity.WebViewActivity;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.service.ReceiveMessageService;
import com.nd.android.u.cloud.ui.draggrid.DragGridView;
import com.nd.android.u.oap.R;

/**
 * The settings jobs from the launcher and a login, through the real screens against the stand-in
 * servers: profile, signature and avatar; notification switches and the receive period the message
 * dispatch honours; the home grid's apps (web app, an app's messages and settings, reordering);
 * update check and download, help and feedback; traffic statistics, log off and exit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {
	/**
	 * ME is the id the signed-in user's profile and avatar are read back under. PEER is the sender
	 * id under which teacher2's messages are counted and stored.
	 */
	private static final long ME = 1001;
	private static final long PEER = 1002;
	private Host host;

	@Before
	public void setUp() throws Exception {
		// as in a new process after the exit job (its System.exit is caught): auto sync starts off
		ChatSessionManager.getInstance().setAutoSync(false);
		host = Host.launch();
		assertTrue(host.login("teacher1"));
		// Tests start only once 通知公告 is on the home grid.
		assertTrue(host.waitFor("通知公告", 5000));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Edit fields in their dialogs, the signature, and the avatar from the gallery: a later read from the server shows each. */
	@Test
	public void profileFieldsSignatureAndAvatar() throws Exception {
		host.tap("设置");
		host.tap("我的资料");
		assertTrue(host.waitFor("0591-8000009", 5000));
		host.tap("my_contact_rl_fax");
		host.type("mydetail_modify_edit", "0591-1234567");
		host.tap("确定");
		assertTrue(host.waitFor("传真修改成功", 5000));
		assertTrue("the screen shows the saved value", host.texts().contains("0591-1234567"));
		host.tap("my_contact_rl_sex");
		host.tap("男");
		assertTrue(host.waitFor("性别修改成功", 5000));
		host.tap("my_contact_rl_email");
		// bad-mail must be refused with the format error; the email is not read back below.
		host.type("mydetail_modify_edit", "bad-mail");
		host.tap("确定");
		assertTrue(host.waitFor("电子邮箱输入格式有误", 2000));

		host.tap("my_contact_rl_sign");
		assertSame(SignatureActivity.class, host.current().getClass());
		host.type("sign_text", "今天也要加油");
		host.tap("保存");
		assertTrue(host.waitFor("个性签名修改成功", 5000));
		assertSame(MyDetailActivity.class, host.current().getClass());

		// A 120x120 PNG of one solid colour goes onto external storage, so the gallery pick has a
		// real file whose colour can be checked after the upload.
		File png = new File(Environment.getExternalStorageDirectory(), "face.png");
		Bitmap face = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.rgb(204, 51, 102));
		try (FileOutputStream out = new FileOutputStream(png)) {
			face.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host.tap("contact_header_img_face");
		host.tap("手机相册");
		host.pick(png); // the gallery
		host.pick(png); // its crop screen
		assertTrue(host.waitFor("头像上传成功", 15000));

		// Read back through CloudFacade rather than the screen, so each saved edit is checked past
		// the UI.
		UserProfile ext = CloudFacade.getInstance().fetchBindUser(ME, new UserProfile());
		assertEquals("0591-1234567", ext.getFax());
		// The gender tapped above reads back as 1.
		assertEquals("1", String.valueOf(ext.getGender()));
		assertEquals("今天也要加油", CloudFacade.getInstance().getBindUser(ME).getSignature());
		try (InputStream in = new URL("http://127.0.0.1:18080/face?uid=" + ME + "&size=f100").openStream()) {
			Bitmap served = BitmapFactory.decodeStream(in);
			// The centre pixel is compared channel by channel, and the summed difference must stay
			// under 12 to allow for JPEG loss. For example, (200, 55, 100) gives 4 + 4 + 2 = 10
			// and passes.
			int c = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
			assertTrue("the uploaded picture is served (JPEG: near #CC3366)", Math.abs(Color.red(c) - 204) + Math.abs(Color.green(c) - 51)
					+ Math.abs(Color.blue(c) - 102) < 12);
		}
	}

	/**
	 * Notification switches are saved (sound and vibrate follow 新信息通知); with 后台接收 off, a peer's
	 * message outside the receive period is stored and counted but neither notified nor popped up;
	 * once messages are received all day the next one is notified (pop-ups now off).
	 */
	@Test
	public void notificationSwitchesAndReceivePeriod() throws Exception {
		host.tap("设置");
		host.tap("通用设置");
		host.tap("新信息通知");
		host.tap("振动"); // disabled while notifications are off
		// after returns the switch state that follows the label in the texts.
		assertEquals("[ ] 关", after(host.texts(), "振动"));
		// Notifications on again enable the vibrate switch, so this second tap takes effect.
		host.tap("新信息通知");
		host.tap("振动");
		host.back();
		// Reopening the screen reads the switches back from what was saved.
		host.tap("通用设置");
		assertEquals(1, CloudServiceLocator.getInstance().getGroupService().getCurrent().getTouchVibrate());
		assertEquals("saved", "[x] 开", after(host.texts(), "振动"));

		host.tap("接收信息时段");
		host.tap("rec_msg_backgroup_ly");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The window starts two hours ahead and ends three ahead, wrapping past midnight, so the
		// current hour always lies outside it. At 23 the window is 1 to 2.
		setTime("receive_begin_ly", (hour + 2) % 24);
		setTime("receive_end_ly", (hour + 3) % 24);
		assertEquals((hour + 3) % 24, CloudServiceLocator.getInstance().getGroupService().getCurrent().getReceiveEndHour());

		// Counted before the message, because earlier tests may already have stored some.
		int stored = storedFromPeer();
		host.step("peer teacher2 say teacher1 晚上开会吗");
		// Unread reaching 1 shows the message arrived even though nothing is notified.
		waitUntil(() -> MessageQueue.getInstance().getUnreadCount(PEER, 0) == 1);
		host.pump(500);
		assertEquals("stored", stored + 1, storedFromPeer());
		assertTrue("not notified", notifications().isEmpty());
		assertFalse("no pop-up", host.current() instanceof PopMessageActivity);

		// Tapping the background row again reverses the earlier tap before the second message.
		host.tap("rec_msg_backgroup_ly");
		host.back();
		host.tap("弹窗提醒");
		host.step("peer teacher2 say teacher1 收到请回复");
		waitUntil(() -> !notifications().isEmpty());
		// The text counts both unread messages, including the one held outside the period.
		assertEquals("您有2条未读消息", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		host.pump(500);
		assertFalse("pop-ups are off", host.current() instanceof PopMessageActivity);
	}

	/**
	 * A web app opens its page; an app's message is opened from its notification and opens the app at
	 * the message; its settings turn the reminder off and clear the messages; long-press and drag swaps
	 * two apps on the grid.
	 */
	@Test
	public void homeAppsMessagesSettingsAndDrag() throws Exception {
		host.tap("通知公告");
		assertSame(WebViewActivity.class, host.current().getClass());
		host.pump(300);
		// The page is checked through the web view shadow's last loaded URL.
		assertEquals("http://127.0.0.1:18080/help", shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl());
		host.back();

		host.step("peer teacher2 app teacher1 201 notice 7 明天上午停课一天");
		waitUntil(() -> !notifications().isEmpty());
		// A pop-up may cover the screen when the message arrives; back dismisses it before the
		// notification's intent is sent.
		if (host.current() instanceof PopMessageActivity) {
			host.back();
		}
		notifications().get(0).contentIntent.send(); // the user taps the notification
		assertTrue(host.waitForActivity(AppMessageListActivity.class, 3000));
		assertTrue(host.waitFor("明天上午停课一天", 3000));
		host.tap("明天上午停课一天");
		assertSame(WebViewActivity.class, host.current().getClass());
		host.back();

		host.tap("设置");
		assertSame(AppSettingActivity.class, host.current().getClass());
		host.tap("开启提醒");
		host.tap("确定");
		assertTrue(host.texts().contains("关闭提醒"));
		host.tap("清空消息");
		host.tap("确定");
		host.pump(500);
		host.back();
		assertFalse("cleared", host.texts().contains("明天上午停课一天"));
		host.step("peer teacher2 app teacher1 201 notice 8 周五开家长会");
		host.pump(1000);
		// Sent while the reminder is off, so nothing may be queued for app 201.
		assertEquals("reminder off: not queued", 0, MessageQueue.getInstance().takeMessages(100, 201, "notice", false).size());
		host.back();

		// long-press 通知公告, drag it onto 家庭作业, lift: the two swap places
		assertSame(MainAppActivity.class, host.current().getClass());
		DragGridView grid = (DragGridView) host.current().findViewById(R.id.appsplug_grid);
		assertEquals("通知公告", ((OapApp) grid.getItemAtPosition(0)).getName());
		// Holds 800 ms on 通知公告 before dragging it onto 家庭作业.
		host.drag("通知公告", 800, "家庭作业");
		assertEquals("家庭作业", ((OapApp) grid.getItemAtPosition(0)).getName());
		assertEquals("通知公告", ((OapApp) grid.getItemAtPosition(2)).getName());
		// The grid shows the session's own member list object, so the new order is seen through
		// ChatSessionManager too.
		assertSame("the home grid's own list", grid.getItemAtPosition(0), ChatSessionManager.getInstance().getMemberVector().get(0));
		// The dragged cell must be visible again after the drop.
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
	}

	/** The server has version 2 (the app is 1): the check offers it and downloads it; help's feedback shows the answer. */
	@Test
	public void updateHelpAndFeedback() throws Exception {
		host.tap("设置");
		host.tap("检查新版本");
		assertTrue(host.waitFor("检测到最新版本号1.1.0", 5000));
		assertTrue("the new-version badge", host.texts().contains("new"));
		host.tap("立即更新");
		File apk = null;
		// Polls up to 5 s, pumping 200 ms per round, for a non-empty OAP.apk anywhere under
		// external storage.
		for (long end = System.currentTimeMillis() + 5000; apk == null && System.currentTimeMillis() < end; host.pump(200)) {
			apk = find(Environment.getExternalStorageDirectory(), "OAP.apk");
		}
		assertNotNull("downloaded", apk);
		// Another 300 ms before the file's bytes are compared as UTF-8 text.
		host.pump(300);
		assertEquals("stand-in download oap-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		host.tap("关于软件");
		assertTrue(host.texts().contains("1.0.0"));
		host.back();
		host.tap("切换身份");
		host.menu("帮助");
		assertSame(HelpActivity.class, host.current().getClass());
		assertTrue(host.texts().contains("new"));
		host.tap("意见反馈");
		assertSame(SuggestSubitopinionActivity.class, host.current().getClass());
		host.type("suggest_submitopinion_edtBlogId", "希望增加夜间模式");
		host.tap("提交");
		assertTrue(host.waitFor("提交成功", 5000));
		// The question is shown with today's date in brackets, in the format today produces.
		assertTrue("the question, not yet answered", host.waitFor("等待回复中", 5000) && host.texts().contains("希望增加夜间模式 [" + today() + "]"));
		// The answer is scripted only after the unanswered state was seen, so reopening feedback
		// must fetch it again.
		host.step("peer teacher1 answer 夜间模式已在计划中");
		host.back();
		host.tap("意见反馈");
		assertTrue("the answer", host.waitFor("夜间模式已在计划中", 5000));
	}

	/** Traffic and online time, cleared on request; log off returns to the login screen without the password; exit ends the app. */
	@Test
	public void statisticsLogOffAndExit() throws Exception {
		host.tap("设置");
		host.tap("流量统计");
		List<String> texts = host.texts();
		assertFalse("this session's WLAN traffic", "0.0KB".equals(after(texts, "WLAN")));
		// Either minute passes, in case the clock moved into the next minute during login.
		assertTrue(texts.contains("本次在线时长:0分") || texts.contains("本次在线时长:1分"));
		// Refresh with its confirmation clears the counters, so WLAN reads zero and the total time
		// 0 minutes.
		host.tap("identity_bt_refresh");
		host.tap("确定");
		texts = host.texts();
		assertEquals("0.0KB", after(texts, "WLAN"));
		assertTrue(texts.contains("累计在线时长:0分"));
		host.back();

		host.tap("注销登录");
		assertTrue(host.waitForActivity(LoginActivity.class, 3000));
		assertTrue(host.texts().contains("[teacher1]"));
		// The password field must show only its bracketed hint, so no saved password was filled
		// in.
		assertTrue("the saved password is gone", host.texts().contains("[(密码)]"));
		host.type("etPassword", "123456");
		host.tap("login");
		assertTrue(host.waitForActivity(MainAppActivity.class, 15000));

		host.tap("设置");
		host.tap("退出");
		assertTrue(host.texts().contains("确定退出程序吗?"));
		SecurityManager before = System.getSecurityManager();
		// Allows every permission but throws on exit, so the app's System.exit becomes an
		// exception carrying the status and the test process keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			host.tap("确定");
			// fail throws an AssertionError, which is not a RuntimeException, so it escapes the
			// catch if no exit happens.
			fail("the app exits");
		} catch (RuntimeException e) {
			Throwable t = e;
			// The SecurityException may arrive wrapped. The loop walks the cause chain to it, or
			// stops at the last cause if there is none.
			while (!(t instanceof SecurityException) && t.getCause() != null) {
				t = t.getCause();
			}
			assertEquals("exit 0", t.getMessage());
		} finally {
			// The previous manager is restored whether or not the exit was seen.
			System.setSecurityManager(before);
		}
		// Besides exiting, the app must have killed its own process, finished its screens, stopped
		// ReceiveMessageService and emptied the session's member list.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue("every screen finishes", host.current().isFinishing());
		assertEquals(ReceiveMessageService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue("the session's data is dropped", ChatSessionManager.getInstance().getMemberVector().isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the time picker of the row and sets HOUR:00 (the user turns the wheels and taps OK). */
	private void setTime(String row, int hour) {
		host.tap(row);
		// Takes the dialog the row tap just opened; any other latest dialog would fail the cast.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the hour with minute 0 and presses the positive button as a user would; the 200 ms
		// pump follows.
		d.updateTime(hour, 0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(200);
	}

	private static String after(List<String> texts, String label) {
		// If the label is missing, indexOf gives -1 and the first text is returned. A label at the
		// end of the list throws.
		return texts.get(texts.indexOf(label) + 1);
	}

	private static int storedFromPeer() {
		// Callers compare counts before and after a message, not absolute values, from the DAO's
		// page query with arguments 0 and 50.
		return com.nd.android.u.chat.db.DataManager.getInstance().getChatRecordDao()
				.listMessagesByUidPage(com.nd.android.u.chat.ChatSdk.userId, PEER, 0, 50).size();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void waitUntil(java.util.function.BooleanSupplier done) {
		// Fails with "timed out" if the condition is still false after 8 s of 100 ms pumps.
		for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean(); host.pump(100)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	private static File find(File dir, String name) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Depth-first, in listFiles order. A matching but empty file is passed over, so a
			// download that has only been created does not end the poll.
			File f = files[i].isDirectory() ? find(files[i], name) : name.equals(files[i].getName()) && files[i].length() > 0 ? files[i] : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static String today() {
		// Local date in the default time zone, compared with the date shown beside a submitted
		// question.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}
}
