/*
 * Declares the callback type that ServiceClient.registerNotificationCallback accepts, with one
 * void method per notification. Notifications cover entries keyed by a name or authorId, Bundle
 * events with or without an int code, and timed or ranged values.
 */
package com.nd.android.config.service;

import android.os.Bundle;

public interface NotificationCallback {
	public void onEntryAdded(long timestamp, long id, long count, String status, String authorId, int category);
	public void onBundleReceivedWithCode(Bundle fileTaskInfo, int status);
	public void onBundleNotified(Bundle fileTaskInfo);
	public void onNamedCodeReceived(String authorId, int status);
	public void onTextPairNotified(String name, String authorId);
	public void onBundleNotifiedWithCode(Bundle fileTaskInfo, int status);
	public void onNamedCodeNotified(String name, int status);
	public void onDetailedEntry(String name,int status, long timestamp, int kind, int type, long point, long period, String real, boolean facing);
	/**
	 * Its parameters (name, timeout, timestamp) match those of ServiceClient.sendNamedCodeTimed.
	 */
	public void onNamedCodeTimedReceived(String name, int timeout, long timestamp);
	/**
	 * onBundleUpdated and onBundleRemoved take the same (Bundle, int) pair as
	 * ServiceClient.updateBundle and removeBundle.
	 */
	public void onBundleUpdated(Bundle fileTaskInfo, int id);
	public void onCountChanged(int status);
	public void onNamedCodeTimed(String name, int status, long timeout);
	public void onIdReceived(long author);
	public void onBundleRemoved(Bundle fileTaskInfo, int id);
	public void onTimedRangeNotified(String name, int timeout, long timestamp, long id, long count);
	public void onNamedIdCodeNotified(String name, long author, int status);
	public void onNamedEntryNotified(String name,long timestamp, int kind, int type, int state, String real);
	public void onNamedRangeNotified(String name, long point, long period,int state);
	public void onNamedIdNotified(String name, long author);
}
