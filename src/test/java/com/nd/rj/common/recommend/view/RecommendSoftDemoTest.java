/*
 * One Robolectric test opens RecommendSoftDemo with appid 113 from the launched host. It switches
 * lists, opens a detail and starts a download. It then polls the shadow NotificationManager until
 * the download's notification is marked finished, and reads the saved file.
 */
package com.nd.rj.common.recommend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.host.Host;

/**
 * The account library's recommended software screen, started with its extra, against the stand-in
 * recommend service: the two lists, a detail, and a download. (Back on this screen exits the
 * process, so the test never presses it there.)
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendSoftDemoTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
		assertTrue(host.waitForActivity(LoginActivity.class, 10000));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void listDetailAndDownload() throws Exception {
		host.start(RecommendSoftDemo.class.getName(), Collections.singletonMap("appid", "113"));
		assertTrue(host.waitFor("家校通", 5000));
		// 口算练习 is not in the first list shown; it appears only after tapping tvSoft91, so it
		// belongs to the list that tab shows.
		assertFalse(host.texts().contains("口算练习"));
		host.tap("tvSoft91");
		assertTrue(host.texts().contains("口算练习"));
		assertTrue(host.texts().contains("课表助手"));

		host.tap("口算练习");
		assertSame(NdSoftDetailView.class, host.current().getClass());
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("教育", "口算练习", "(免费)", "示例软件", "小学口算每日练习")));

		// The path in external storage where the test expects the download to be written.
		File apk = new File(Environment.getExternalStorageDirectory(), "soft_2_口算练习.apk");
		host.tap("softDownload");
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 5000;
		// Polls notification 2 in 100 ms steps for up to 5 s. A set FLAG_AUTO_CANCEL counts as the
		// end of the download, and the assertion after the loop fails if it never appears.
		while ((shadowOf(nm).getNotification(2).flags & Notification.FLAG_AUTO_CANCEL) == 0 && System.currentTimeMillis() < end) {
			host.pump(100);
		}
		assertTrue("the download finished", (shadowOf(nm).getNotification(2).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The file must hold exactly this UTF-8 text, so a partial or doubled write fails here.
		assertEquals("stand-in package com.example.mathdrill.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
