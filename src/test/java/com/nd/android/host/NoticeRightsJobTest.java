/*
 * Walks staff1 from login through 家校短信 and createmessage_bn to the notice picker. It asserts that
 * 个人通知 is offered and the four group kinds are not. A Host is launched in setUp and stopped in
 * tearDown around the single test.
 */
package com.nd.android.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nd.android.cloud.activity.MessageRecordsActivity;
import com.nd.android.cloud.activity.MessageSelectActivity;

/**
 * Which notices a user is offered (NoticeJobTest: the unit's admin at a school gets every kind).
 * A class of its own: the app remembers the last account within one process and signs it in again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeRightsJobTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Without the unit's admin rights (staff1) only notices to chosen people are offered. */
	@Test
	public void staffWithoutAdminRightsIsOfferedPeopleOnly() {
		assertTrue(host.login("staff1"));
		assertTrue(host.waitFor("家校短信", 5000));
		host.tap("家校短信");
		assertSame(MessageRecordsActivity.class, host.current().getClass());
		host.tap("createmessage_bn");
		assertSame(MessageSelectActivity.class, host.current().getClass());
		// Pumped so the offered kinds are read only after the picker has been given time.
		host.pump(300);
		assertTrue(host.texts().contains("个人通知"));
		// Each absent kind names the assert, so a failure says which kind was offered.
		for (String kind : new String[] { "单位通知", "部门通知", "年段通知", "班级通知" }) {
			assertFalse(kind, host.texts().contains(kind));
		}
	}
}
