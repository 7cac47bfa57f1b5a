package com.nd.android.u.chat.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.service.ReceiveMessageService;

/**
 * 未读消息提醒：状态栏通知显示未读消息数（当前打开的会话 ChatSdk.chatDataManager 的消息不算），
 * 应用在后台（ChatKeywordState.isSoundEnabled）且有新消息时响铃振动；通用设置的新信息通知、声音、振动开关各自生效。
 * 点击通知发出 AppConfig.msgAction（应用消息为 appAction）广播，由服务广播接收者打开对应界面。
 */
public class ChatManager {

	private static final int NOTIFICATION_ID = 1001;

	private static ChatManager instance = new ChatManager();

	private int lastCount = 0;

	private ChatManager() {
	}

	public static ChatManager getInstance() {
		return instance;
	}

	/**
	 * 登录界面打开时：清除上一次的提醒
	 */
	public void init() {
		clearNotification();
	}

	/**
	 * 消息队列变化后更新提醒
	 */
	public synchronized void refresh() {
		int count = MessageQueue.getInstance().size();
		if (ChatSdk.chatDataManager != null) {
			count -= MessageQueue.getInstance().countForEvent(ChatSdk.chatDataManager);
		}
		// 通用设置：新信息通知关闭时不在状态栏提醒
		CommonSetting setting = ChatSessionManager.getInstance().getUserInfo();
		if (count <= 0 || setting != null && setting.getNewMsgNotification() != 1) {
			clearNotification();
			return;
		}
		boolean alert = count > lastCount && ChatKeywordState.getInstance().isSoundEnabled();
		lastCount = count;
		show(count, alert);
	}

	public void notifyChanged() {
		refresh();
	}

	/**
	 * 打开会话取走其消息后更新未读数
	 */
	public void updateUnreadCount() {
		refresh();
	}

	public synchronized void clearNotification() {
		lastCount = 0;
		Context context = ChatSdk.appContext;
		if (context != null) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIFICATION_ID);
		}
	}

	public void clearNotifications() {
		clearNotification();
	}

	/**
	 * 清空未读消息和提醒
	 */
	public void clearUnread() {
		MessageQueue.getInstance().clear();
		clearNotification();
	}

	/**
	 * 切换用户时：清空未读、提醒和内存中的聊天状态
	 */
	public void clear() {
		clearNotification();
		ChatSdk.release();
	}

	public void stopAudio() {
		AudioRecorder.getInstance().stop();
	}

	/**
	 * 停止聊天服务：停止语音，清除提醒，结束消息接收服务
	 */
	public void stopService() {
		stopAudio();
		clearNotification();
		Context context = ChatSdk.appContext;
		if (context != null) {
			context.stopService(new Intent(context, ReceiveMessageService.class));
		}
	}

	private void show(int count, boolean alert) {
		Context context = ChatSdk.appContext;
		if (context == null) {
			return;
		}
		ImsMessage head = MessageQueue.getInstance().peek();
		String action = (head != null && head.getMessageType() == 100) ? AppConfig.appAction : AppConfig.msgAction;
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		String text = "您有" + count + "条未读消息";
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setNumber(count)
				.setAutoCancel(true)
				.setContentIntent(pending);
		if (alert) {
			// 声音、振动各按通用设置的开关
			CommonSetting setting = ChatSessionManager.getInstance().getUserInfo();
			builder.setDefaults((setting == null || setting.getSound() == 1 ? Notification.DEFAULT_SOUND : 0)
					| (setting == null || setting.getTouchVibrate() == 1 ? Notification.DEFAULT_VIBRATE : 0));
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
