/*
 * Declares the listener type that ServiceClient.registerConnectionListener accepts. It has on*
 * methods for connection, message, code and record events, plus queries for the session key,
 * token, user name and online or ready state.
 */
package com.nd.android.config.service;

import android.os.Bundle;

public interface ConnectionListener {
	/**
	 * getSessionKey, getToken and getUserName repeat ServiceClient's signatures exactly, and
	 * checkResponse takes the same parameters as ServiceClient.handleResponse.
	 */
	public byte[] getSessionKey();
	public boolean checkResponse(int cmd, String name, String status, int category);
	public void onMessageReceived(Bundle fileTaskInfo, int status, String authorId, long id, long count);
	public void onTextReceived(String authorId);
	public boolean isCodeValid(int cmd);
	/**
	 * Takes the same parameters as ServiceClient.notifyMessageDetail, which is onMessageReceived's
	 * list with the String real added.
	 */
	public void onMessageDetailReceived(Bundle fileTaskInfo, int status, String authorId, String real, long id, long count);
	public boolean isOnline();
	public boolean isReady();
	public boolean isCodeActive(int cmd);
	public void onTaskProgress(long id, int size);
	public void onTaskMessage(long id, String message);
	public void onCodeRejected(int cmd);
	public void onRecordSaved(String authorId, int kind, long timestamp, int type, int cmd, String status, boolean active);
	public void onConnected();
	public void onDisconnected();
	public void onReconnecting();
	public String getToken();
	public String getUserName();
	public void onCodeAccepted(int cmd);
	public void onErrorCode(int status);
	public void onNameAccepted(String name);
	public void onRecordUpdated(String authorId, long timestamp, int kind, int type);
	public void onRecordRangeChanged(String authorId, long timestamp, int kind, int type, long id, long count);
	public void onBundleReceived(Bundle fileTaskInfo);
}
