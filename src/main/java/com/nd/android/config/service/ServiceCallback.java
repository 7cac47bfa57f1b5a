/*
 * Contract between the connection service and the app: the service calls it to ask about
 * heartbeat, sync and network state, and to start, pause, resume or tear down chat and session
 * data; each implementation decides what those calls do.
 */
package com.nd.android.config.service;

/**
 * Status and chat-state callback registered through ServiceClient.registerCallback
 * (CommDataDecoupImpl). DataDecoupBase forwards its connection events to it.
 */
public interface ServiceCallback {
	/** OAP heartbeat: returns 0 when the session is usable, 1 when it must be reloaded. */
	public int sendHeartbeat(int switchNet);
	public boolean isSyncReady();
	public void clearSession();
	public void clearChatData();
	public boolean isNetworkEnabled();
	public void startSession();
	public void stopChatService();
	public void onChatPause();
	public void removeLoginUsers();
	public void onChatResume();
	public void onChatStart();
}
