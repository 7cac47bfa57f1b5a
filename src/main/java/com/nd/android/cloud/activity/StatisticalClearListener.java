/*
 * Resets the statistics screen and its data. It clears the stats manager and sets all twelve
 * traffic labels and both online-time labels to zero. It restarts the begin date at today and
 * resets the session's last-update time and the stored duration and begin time. Finally it clears
 * the device's stored traffic stats and cancels the dialog.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.session.Session;

class StatisticalClearListener implements DialogInterface.OnClickListener {
	StatisticalClearListener(StatisticalActivity activity) {
		this.activity = activity;
	}
	
	final StatisticalActivity activity;

	@Override
	public void onClick(final DialogInterface dlg, final int arg1) {
		// The manager is reset before the labels, so the zeros shown match the stored state.
		activity.statsManager.reset();
		activity.chatUpTable1.setText("0.0KB");
		activity.chatDownTable1.setText("0.0KB");
		activity.chatTotalTable1.setText("0.0KB");
		activity.picUpTable1.setText("0.0KB");
		activity.picDownTable1.setText("0.0KB");
		activity.picTotalTable1.setText("0.0KB");

		activity.chatUpTable2.setText("0.0KB");
		activity.chatDownTable2.setText("0.0KB");
		activity.chatTotalTable2.setText("0.0KB");
		activity.picUpTable2.setText("0.0KB");
		activity.picDownTable2.setText("0.0KB");
		activity.picTotalTable2.setText("0.0KB");

		activity.localLoginTime.setText("本次在线时长:0分");
		activity.totalOnlineTime.setText("累计在线时长:0分");

		// The begin button shows today's date from CommonUtil.currentDate.
		activity.beginButton.setText(CommonUtil.currentDate());
		// The last-update time is set to now only while connected; when disconnected it is set to
		// null.
		if (Session.getInstance().isConnected()) {
			ChatSessionManager.getInstance().setLastUpdate(Calendar.getInstance().getTime());
		} else {
			ChatSessionManager.getInstance().setLastUpdate((Date)null);
		}
		activity.statsManager.setOnlineDuration(0L);
		activity.statsManager.setBeginTime((String) null);

		// A failed clear is only logged; the labels stay at zero and the dialog is still
		// cancelled.
		if (!CloudServiceLocator.getInstance().getDeviceService().clearTrafficStats()) {
			Log.e("StatisticalActivity", "清空流量统计失败");
		}
		dlg.cancel();
	}
};
