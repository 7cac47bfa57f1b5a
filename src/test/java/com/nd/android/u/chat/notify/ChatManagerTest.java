/*
 * Checks the unread notification against the CommonSetting switches. Each arrival queues a message
 * from 1002, calls notifyChanged, and then reads notification 1001 from Robolectric's
 * NotificationManager shadow. The settings object is the one ChatSessionManager.userInfo holds, so
 * changes to it apply from the next arrival. tearDown empties the queue, clears the notification
 * and drops the settings.
 */
package com.nd.android.u.chat.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.cloud.contact.ChatSessionManager;

/** The unread-message notification follows the 通用设置 switches: 新信息通知, 声音, 振动. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

	@After
	public void tearDown() {
		MessageQueue.getInstance().clear();
		ChatManager.getInstance().clearNotification();
		ChatSessionManager.getInstance().userInfo = null;
	}

	@Test
	public void notificationFollowsTheSwitches() {
		ChatSdk.appContext = RuntimeEnvironment.getApplication();
		ChatSdk.chatDataManager = null;
		ChatKeywordState.getInstance().setSoundEnabled(true); // the app is in the background
		CommonSetting setting = new CommonSetting(); // notification and sound on, vibrate off
		ChatSessionManager.getInstance().userInfo = setting;

		arrive();
		// With sound on and vibrate off, the defaults are DEFAULT_SOUND alone.
		assertEquals(Notification.DEFAULT_SOUND, notification().defaults);
		setting.setSound(0);
		setting.setTouchVibrate(1);
		arrive();
		assertEquals(Notification.DEFAULT_VIBRATE, notification().defaults);
		// The count is 2 because the first arrival is still queued.
		assertEquals(2, notification().number);

		setting.setNewMsgNotification(0);
		arrive();
		// With new-message notification off, a further arrival leaves no notification under id
		// 1001, even though messages are queued.
		assertNull("新信息通知 off: no notification", notification());
	}

	private static void arrive() {
		ImsMessage m = new ImsMessage();
		m.setSenderId(1002);
		MessageQueue.getInstance().add(m);
		ChatManager.getInstance().notifyChanged();
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1001);
	}
}
