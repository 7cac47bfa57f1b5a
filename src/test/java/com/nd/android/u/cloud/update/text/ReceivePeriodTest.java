/*
 * One Robolectric test puts a CommonSetting into the ChatSessionManager singleton, which
 * CommonUtil.isInReceivePeriod reads. It then sets windows relative to the current hour and checks
 * the answer for each.
 */
package com.nd.android.u.cloud.update.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.u.cloud.contact.ChatSessionManager;

/**
 * The receive period the message dispatch asks (CommonUtil.isInReceivePeriod) with 后台接收 off: only
 * inside the begin-end window, which may run past midnight (the switch and a window that misses now
 * are SettingsJobTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivePeriodTest {

	@After
	public void tearDown() {
		// The singleton outlives this test, so its setting is cleared here; otherwise later tests
		// would read this window.
		ChatSessionManager.getInstance().userInfo = null;
	}

	@Test
	public void windowWithTheBackgroundSwitchOff() {
		CommonSetting s = new CommonSetting();
		ChatSessionManager.getInstance().userInfo = s;
		// With h = 14 the windows are 14:00 to 14:59, 15:00 to 14:59, 15:00 to 13:00 and 19:30 to
		// 19:30. Only the third leaves out the current hour.
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		s.setReceiveInBackground(0);
		window(s, h, 0, h, 59);
		assertTrue("inside the window", CommonUtil.isInReceivePeriod());
		window(s, h + 1, 0, h, 59);
		assertTrue("a window past midnight that holds now", CommonUtil.isInReceivePeriod());
		window(s, h + 1, 0, h + 23, 0);
		assertFalse("a window past midnight that misses now", CommonUtil.isInReceivePeriod());
		window(s, h + 5, 30, h + 5, 30);
		assertTrue("equal bounds: the whole day", CommonUtil.isInReceivePeriod());
	}

	private static void window(CommonSetting s, int beginHour, int beginMinute, int endHour, int endMinute) {
		// Hours wrap with % 24: at h = 23, h + 1 gives 0, and h + 23 always gives the hour before
		// h.
		s.setReceiveStartHour(beginHour % 24);
		s.setReceiveStartMinute(beginMinute);
		s.setReceiveEndHour(endHour % 24);
		s.setReceiveEndMinute(endMinute);
	}
}
