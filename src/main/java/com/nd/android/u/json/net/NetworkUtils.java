/*
 * Static helpers for connectivity and login upkeep, built on the shared Session singleton. They
 * check the network through ConnectivityManager, post code 506 or 507 to a caller's Handler,
 * schedule or cancel a repeating broadcast alarm, and step through a login retry sequence driven
 * by Session's retry counter. Message ids come from generateMessageId.
 */
package com.nd.android.u.json.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.nd.android.u.logging.Log2;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;

import java.util.UUID;

public class NetworkUtils {
	/**
	 * 计算两个时间直接的分钟数
	 * */
	public static int minutesBetween( long newer , long older ) {
		// Rounds up to whole minutes, so a gap of 90000 ms gives 2 and a gap of -30000 ms gives 0.
		return (int) Math.ceil( (newer-older) * 1.0 / DateUtils.MINUTE_IN_MILLIS );
	}
	 
	
	public static String getPresenceText(int presence) {
		switch(presence) {
			case 1:
				return "在线";
			default:
				return "隐身";
		}
	}

	public static String extractPrefix(String id) {
		if(isBlank(id)) {
			return null;
		}
		// For an id from generateMessageId this returns the millisecond timestamp, because the
		// UUID part follows the first dash.
		return id.substring(0, id.indexOf("-"));
	}

	public static boolean isBlank(String id) {
		return id == null || id.trim().equals("");
	}
	
	/**
	 * 检查网络是否连通, 不连通则进行服务器连接
	 */
	public static void checkNetworkState(Context context, Handler handler, boolean forceToCheck) {
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo= conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports no network only when both the mobile and Wi-Fi infos exist and neither is
		// connected; if the system returns null for either type, the else branch runs as if
		// connected.
		if ((mobNetInfo != null) && (!mobNetInfo.isConnected())
				&& (wifiNetInfo != null) && (!wifiNetInfo.isConnected())) {
			// 网络连接不可用
			Log2.info("ReceiveMessageServiceBase",	"Network not connected");
			handler.sendEmptyMessage(506);
	    }  else {
	    	//网络已经连接
			Log2.info("ReceiveMessageServiceBase",	"Network is now connected again!");
			// Code 507 is sent only if the caller forces it or the session is not in a connected
			// state.
			if (forceToCheck || (!Session.getInstance().isConnected())) {
	            handler.sendEmptyMessage(507);
			}
	    }
	}
	 

	public static void scheduleRepeatingAlarm(Context context, Class receiver,
											  String alarmAction) {
		long when = System.currentTimeMillis();
		Time t = new Time();
		// The first broadcast fires one minute from now, then every 300000 ms (five minutes);
		// RTC_WAKEUP wakes the device for it.
		t.set(when + DateUtils.MINUTE_IN_MILLIS);
		long triggerTime = t.toMillis(true);
		Intent intent = new Intent();
		intent.setClass(context, receiver);
		intent.setAction(alarmAction);
		// Request code 0 with the same receiver class and action lets cancelAlarm rebuild a
		// matching PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);

		// repeats every 5 minutes
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
				300000L,
				pendingIntent);
	}
	 
	/**
	 * check if network is available, including WiFi and Mobile Network.
	 */
	public static boolean isNetworkAvailable() {
		boolean netStatus = false;
		Context context = Session.getInstance().getContext();
		// Until Session has been given a Context, the method answers false without asking the
		// system.
		if (context == null) {
			return false;
		}

		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn.getActiveNetworkInfo() != null) {
			netStatus = conn.getActiveNetworkInfo().isAvailable();
		}
		Log2.warn("ReceiveMessageServiceBase", "netStatus :" + netStatus);
		return netStatus;
	}

	public static boolean isOlderThan(String lastSendTime, int seconds) {
		// lastSendTime must be epoch milliseconds as decimal text, or parseLong throws. The gap is
		// truncated to whole seconds, so 45000 ms with seconds set to 30 gives true.
		int duration = (int) ((System.currentTimeMillis() - Long
				.parseLong(lastSendTime)) / 1000);
		if (duration >= seconds) {
			return true;
		}
		return false;
	}


	/**
	 * retryLogin if needed, only while the session is connected;<br>
	 * 1. if retryCount >= 2 , then reconnect and send the login request
	 * 2. if retryCount == 1 , then resend login info with a new message id
	 * 3. else , then logout and count a retry
	 */
	public static void retryLoginIfNeeded() {
		Session session = Session.getInstance();
		if (session.isConnected()) {
			int retryCount = Session.getInstance().getRetryCount();  
			// A count of 0 logs out and moves to 1, and 1 resends the login with a fresh id and
			// moves to 2. From 2 on, every call reconnects and logs in without changing the count,
			// until Session.reset clears it.
			if (retryCount >= 2) {
				CommandSender.getInstance().sendReconnectRequest();
				CommandSender.getInstance().sendLoginRequest();
			} else if (retryCount == 1) {
				CommandSender.getInstance().sendLoginText( generateMessageId() );   //resetMessageId
				Session.getInstance().setRetryCount(
						Session.getInstance().getRetryCount() + 1);
			} else {
				CommandSender.getInstance().sendLogout();
			 
				session.setRetryCount( session.getRetryCount() + 1);
			}
		}

	}

	public static void cancelAlarm(Context context, Class receiver,
								   String alarmAction) {
		Intent intent = new Intent();
		intent.setClass(context, receiver);
		intent.setAction(alarmAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
	}
	 

	public static String generateMessageId() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(System.currentTimeMillis());
		buffer.append("-");
		buffer.append(UUID.randomUUID());
		return buffer.toString();
	} 
}
