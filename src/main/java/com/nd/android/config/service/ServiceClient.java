/*
 * Declares the client-side service contract. It groups setters and save methods keyed by a name or
 * author id, int-code queries and toggles, no-argument lifecycle and sync controls, and Bundle
 * transfer methods. It also has byte-array accessors and methods to register the three callback
 * types ConnectionListener, ServiceCallback and NotificationCallback. The interface fixes no call
 * order, so any required sequence between initialize, start and release comes from
 * implementations.
 */
package com.nd.android.config.service;

import android.os.Bundle;

public interface ServiceClient {
    /**
     * The leading String is named authorId in some of these methods and name or real in others, so
     * match arguments by position, not by name.
     */
    public void setTextPair(String authorId,String real);
    public void setNamedCode(String name,int cmd);
    public void setNamedCodeTimed(String name,int status,long timestamp);
    public void saveNamedEntry(String name,int kind,long id,int type,int cmd,String status,boolean active);
    public void saveDetailedEntry(String name,int kind,long id,int type,int cmd,long timestamp,long count,String status,boolean active);
    public void saveTimedRange(String name,int status, long timestamp, long id,long count);
    public void setNamedIdCode(String real, long authorId,int cmd);
    public void setNamedId(String name,long authorId);
    public void setNamedEntry(String authorId,long timestamp,int count,int state,int cmd,String status);
    public void setNamedRange(String authorId,long timestamp,int count,int cmd,long point,long period);
    public void setNamedLongRange(String name, long timestamp, long id, int cmd);
    public void setNamedIdFlags(String authorId, long timestamp, int kind, int type);
	/**
	 * These take an int cmd code; isCodeReady takes the same kind of int under the name status.
	 */
	public void getCodeStatus(int cmd);
	public void setCodeState(int cmd, boolean pass);
	public void setCodeFlag(int cmd, boolean active);
	public void setCodeEnabled(int cmd, boolean active);
	public void setEnabled(boolean pass);
	public void selectCode(int cmd);
	public byte[] getChecksum();
	public boolean isCodeReady(int status);
	public void hasCode(int cmd);
	public boolean checkResult(int cmd);
	public void sendNamedCode(String name, int cmd);
	public void sendNamedCodeTimed(String name, int timeout, long timestamp);
	/**
	 * isInitialized, getState, isSyncing and isConnected are the only status reads declared
	 * alongside these no-argument controls.
	 */
	public void confirm();
	public void refresh();
	public void commit();
	public void rollback();
	public void pause();
	public void cancel();
	public void retry();
	public void reset();
	public void resume();
	public void release();
	public void start();
	public void initialize();
	public boolean isInitialized();
	public void clearCache();
	public int getState();
	public void updateBundle(Bundle fileTaskInfo, int id);
	public void setServerAddress(String name);
	public void handleBundleWithCode(Bundle fileTaskInfo, int id);
	public void handleBundle(Bundle fileTaskInfo);
	public void removeBundle(Bundle fileTaskInfo, int id);
	public void sendBundleWithCode(Bundle fileTaskInfo, int id);
	public void sendBundle(Bundle fileTaskInfo);
	/**
	 * Its parameters match ConnectionListener.onMessageDetailReceived, and notifyMessage's
	 * parameters match onMessageReceived.
	 */
	public void notifyMessageDetail(Bundle fileTaskInfo, int status, String authorId, String real, long id, long count);
	public void notifyMessage(Bundle fileTaskInfo, int status, String authorId, long id, long count);
	public void setUserId(long author);
	public void saveRecord(long authorId, long timestamp, long count, String status, String real, int state);
	public void setUserState(long authorId,int cmd);
	public void setUserName(long authorId,String real);
	public void setSettingFlag(int category,boolean active);
	public int getSettingValue(int category);
	public void applyCode(int cmd);
	public boolean isSyncing();
	public void startSync();
	public void stopSync();
	public void flushQueue();
	public void resetState();
	public void closeChannel();
	public boolean isConnected();
	public void disconnect();
	public void reconnect();
	public void clearSessions();
	/**
	 * getPayload, getFooter, getHeader, getSessionKey and getChecksum return raw byte arrays, and
	 * these signatures don't say whether callers receive a copy.
	 */
	public byte[] getPayload();
	public byte[] getFooter();
	public byte[] getHeader();
	public String getUserName();
	public String getToken();
	public byte[] getSessionKey();
	/**
	 * Has the same parameter list and boolean result as ConnectionListener.checkResponse.
	 */
	public boolean handleResponse(int cmd, String name, String status, int category);
	public boolean checkFlag(boolean active);
	/**
	 * Whether a second registration replaces or adds to the first is not fixed by these
	 * signatures.
	 */
	public void registerConnectionListener(ConnectionListener connectionListener);
	public void registerCallback(ServiceCallback callback);
	public void registerNotificationCallback(NotificationCallback notificationCallback);



}
