package com.nd.android.u.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.update.UpdateChecker;
import com.nd.android.u.datadecoup.TrafficStats;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.db.UserDao;
import com.nd.rj.common.login.model.UserAccount;

import standin.StandIn;

/**
 * The cloud core's jobs as the app runs them, against the stand-in servers: the OAP login and the
 * session its later requests carry, the background sync queue into the database, the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCoreJobsTest {
	private static final long ME = 1001;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// the device is on a Wi-Fi network (no operator proxy for the requests)
		ConnectivityManager cm = (ConnectivityManager) OapApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** Signs teacher1 in as LoginTask and LoginBaseLoginCallback do: the account, then its stored record. */
	private UserAccount login() {
		UserAccount account = new UserAccount();
		account.setUserName("teacher1");
		account.setPassword(LoginUtils.rsaEncrypt("123456", AppConfig.rsaModulus, "10001"));
		assertEquals(0, LoginRepository.getInstance(OapApplication.getAppContext()).loginUap(95, account, new StringBuilder()));
		ChatSessionManager.getInstance().setLoginInfo(account);
		ChatSessionManager.getInstance().setLoginInfo(UserDao.getInstance().getUserByUid(account.getUid()));
		Session.getInstance().setLastSyncTime(System.currentTimeMillis());
		return account;
	}

	/** Later requests carry the login's session although the stored record that replaced it keeps none; the traffic is counted. */
	@Test
	public void loginGivesSessionThatLaterRequestsCarry() throws Exception {
		UserAccount account = login();
		assertEquals(account.getExtra(), ChatSessionManager.getInstance().getLoginInfo().getSid());
		TrafficStats.getInstance().setNetworkType("wifi");
		int down = TrafficStats.getInstance().getPicDown();

		UserProfile me = CloudFacade.getInstance().getBindUser(ME);

		assertEquals(ME, me.getUid());
		assertEquals("张老师", me.getNickname());
		assertTrue("the response is counted", TrafficStats.getInstance().getPicDown() > down);
	}

	/**
	 * The sync queue's actions (apps, groups, classes and the unit tree) and the friend sync of the
	 * identity login fill the database with the seed's rows.
	 */
	@Test
	public void syncQueueFillsDatabase() throws Exception {
		login();
		ChatSessionManager.getInstance().setCurrentConversation(CloudFacade.getInstance().getBindUser(ME));
		final List<Integer> done = new ArrayList<Integer>();
		Handler sink = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done.add(msg.what);
			}
		};
		for (int action = 0; action <= 2; action++) {
			ActionQueue.getInstance().enqueue(action, sink);
		}
		long end = System.currentTimeMillis() + 20000;
		ChatSessionManager.getInstance().syncWithServer(true);
		while (done.size() < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals(3, done.size());

		CloudServiceLocator loc = CloudServiceLocator.getInstance();
		assertNotNull("apps", loc.getMessageService().getApp(ME, 201, "notice"));
		List<String> groups = new ArrayList<String>();
		for (Object g : loc.getRequestService().getGroupList(ME)) {
			groups.add(((GroupInfo) g).getDisplayName());
		}
		assertTrue(groups.toString(), groups.contains("教研交流群") && groups.contains("一(1)班家长群"));
		List<String> classes = new ArrayList<String>();
		for (Object c : loc.getFileService().getClasses(ME)) {
			classes.add(((ClassInfo) c).getClassName());
		}
		assertTrue(classes.toString(), classes.contains("一年级(1)班"));
		List<String> depts = new ArrayList<String>();
		for (Object d : loc.getLocationService().queryByUnit(ME, 1)) {
			depts.add(((Department) d).getDeptName());
		}
		assertTrue(depts.toString(), depts.contains("教务处") && depts.contains("语文教研组"));
		List<String> friends = new ArrayList<String>();
		for (Object t : com.nd.android.u.cloud.sync.GroupManager.getInstance().loadGroupsWithMembers(ME)) {
			friends.add(((UserTag) t).getTagName() + ((UserTag) t).getMemberIds());
		}
		assertTrue(friends.toString(), friends.contains("我的好友[1002, 1005]") && friends.contains("同事[1003]"));
	}

	/** The update check finds the seed's version 2 newer than the app's versionCode 1 and tells its handler (what 1). */
	@Test
	public void updateCheckReportsNewerVersion() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		Session.getInstance().setConnectionState(1); // the IM is online: no wait for it
		new UpdateChecker(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		}).checkUpdate();
		long end = System.currentTimeMillis() + 10000;
		while (got.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals(1, (int) got.get(0));
	}
}
