/*
 * Shuts the app down when exit is confirmed. It stops the keepalive alarm, disables notifications,
 * resets message and session state and finishes all activities. It then flushes traffic stats,
 * stops the receive service and audio, closes the log and finally kills the process.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.ActivityStack;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.service.ReceiveMessageService;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.logging.Log2;
import com.nd.android.u.datadecoup.TrafficStats;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

	LogoutConfirmListener(ExitAppDialog dlg) {
		owner = dlg;
	}
	
    final ExitAppDialog owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.stopReceiver();
		ChatSessionManager.getInstance().setEnableNotify(false);//退出程序后，禁止广播。
		MessageSender.getInstance().reset();//清掉dtp的数据
		ActivityStack.finishAll();
		// 退出系统就相当于退出用户
		ChatSessionManager.getInstance().reset();
		TrafficStats.getInstance().flushTrafficStats();
		Intent intent = new Intent(OapApplication.getAppContext(), ReceiveMessageService.class);
		OapApplication.getAppContext().stopService(intent);

		// stop音频播放
		ChatManager.getInstance().stopAudio();
		Log2.closeLog();//退出程序关闭日志写入
		dialog.cancel();

		// Killing the process comes last, so every cleanup step has to be placed before it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
