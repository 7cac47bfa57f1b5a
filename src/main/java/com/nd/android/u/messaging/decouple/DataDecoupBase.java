/*
 * getInstance builds a DataDecoupImpl, so the instance it returns carries the subclass overrides.
 * The three register methods only store references, and a later register call replaces the earlier
 * one. Several interface methods are empty here or return fixed values (null, 0, true) and get
 * their behaviour from DataDecoupImpl. A few public non-interface helpers, such as queryStatus,
 * acknowledge, sendText and sendCommand, let the subclass reach the stored collaborators through
 * super.
 */
package com.nd.android.u.messaging.decouple;

import android.os.Bundle;

import com.nd.android.config.service.ConnectionListener;
import com.nd.android.config.service.NotificationCallback;
import com.nd.android.config.service.ServiceCallback;
import com.nd.android.config.service.ServiceClient;

/**
 * Adapter that forwards every ServiceClient call to one of three collaborators: the registered
 * ConnectionListener, the NotificationCallback, or the ServiceCallback. Nothing here checks for
 * null, so each register or set call must run before the methods that use that collaborator.
 */
public class DataDecoupBase implements ServiceClient {
	/**
	 * Set by registerNotificationCallback. Id, entry, named-code and most bundle forwards go to
	 * it.
	 */
	private NotificationCallback sender ;
	/**
	 * Holds the ConnectionListener from registerConnectionListener. Connection checks, session
	 * key, user name, token and several record updates go here.
	 */
	private ConnectionListener imsDataApi;
	/**
	 * ServiceCallback from registerCallback. Session, chat, heartbeat and network queries go here.
	 */
	private ServiceCallback statusProvider;
	/**
	 * Shared instance, filled with a DataDecoupImpl by getInstance.
	 */
	protected static DataDecoupBase instance = null;
	
	/**
	 * 清理会话
	 */
	@Override
	public void clearSessions() {
		statusProvider.onChatPause();
	}

	/**
	 * 重置状态
	 */
	@Override
	public void resetState() { 
		statusProvider.removeLoginUsers();

	}
	
	/**
	 * 关闭通道
	 */
	@Override
	public void closeChannel() {
		statusProvider.clearSession();
	}
	
	/**
	 * 是否连接
	 */
	@Override
	public boolean isConnected() {
		return imsDataApi.isReady();
	}

	/**
	 * 会话Key
	 */
	@Override
	public byte[] getSessionKey() {
		return imsDataApi.getSessionKey();
	}

	/**
	 * 刷新队列
	 */
	@Override
	public void flushQueue() {
		// The queue and sync calls map to connection events: flushQueue to onDisconnected,
		// startSync to onReconnecting, stopSync to onConnected.
		imsDataApi.onDisconnected();
	}

	/**
	 * 同步开始
	 */
	@Override
	public void startSync() {
		imsDataApi.onReconnecting();
	}

	/**
	 * 同步停止
	 */
	@Override
	public void stopSync() {
		imsDataApi.onConnected();
	}

	/**
	 * 是否同步
	 */
	@Override
	public boolean isSyncing() {
		// Reports the listener's isOnline, which is a separate answer from isConnected's isReady.
		return imsDataApi.isOnline();
	}

	/**
	 * 获取用户名
	 */
	@Override
	public String getUserName() {
		return imsDataApi.getUserName();
	}

	@Override
	public String getToken() {
		return imsDataApi.getToken();
	}

	/**
	 * 获取用户属性
	 */
	@Override
	public int getSettingValue(int attr) {
		// Base default: always 0. DataDecoupImpl overrides this to read the status from the
		// ServiceCallback.
		return 0;
	}

	/**
	 * 设置用户属性
	 */
	@Override
	public void setSettingFlag(int lParam, boolean wParam) {
		
	}
	
	/**
	 * 设置用户Id
	 * @param uid
	 */
	@Override
	public void setUserId(long uid){
		// setUserId reaches the NotificationCallback, while setUserState and setUserName below go
		// to the ConnectionListener, so both must be registered for this group.
		sender.onIdReceived(uid);
	}
	
	@Override
	public void setUserState(long uid,int state){
		imsDataApi.onTaskProgress(uid,state);
	}
	@Override
	public void saveRecord(long uid,long seq,long type,String cmd,String text,int date){
		sender.onEntryAdded(uid, seq, type, cmd, text, date);
	}
	@Override
	public void setUserName(long uid,String userName){
		imsDataApi.onTaskMessage(uid,userName);
	}
	@Override
	public void handleBundle(Bundle b){
		imsDataApi.onBundleReceived(b);
	}
	@Override
	public void handleBundleWithCode(Bundle b,int code){
         // Unlike handleBundle, this coded variant goes to the NotificationCallback.
         sender.onBundleNotifiedWithCode(b, code);
	}
	@Override
	public void notifyMessage(Bundle b,int size,String user,long type,long time){
		imsDataApi.onMessageReceived(b,size,user,type,time);
	}
	@Override
	public void notifyMessageDetail(Bundle b,int size,String user,String receiver,long type,long time){
		imsDataApi.onMessageDetailReceived(b, size, user, receiver, type, time);
	}
	/**
	 * 设置当前的ConnectionListener
	 * @param connectionListener
	 */
	@Override
	public void registerConnectionListener(ConnectionListener connectionListener) {
		this.imsDataApi = connectionListener;
	}
	
	/**
	 * 设置当前的notificationCallback
	 * @param notificationCallback
	 */
	@Override
	public void registerNotificationCallback(
			NotificationCallback notificationCallback) {
		this.sender = notificationCallback;
	}

	@Override
	public void registerCallback(ServiceCallback statusProvider) {
		this.statusProvider = statusProvider;
	}
	
	
	/**
	 * Does nothing here. DataDecoupImpl overrides it to wake the sender thread and update Session.
	 */
	@Override
	public void setServerAddress(String servAddr) {
		
	}
	               @Override
	               public void setNamedCode(String shopid, int seq){
		               sender.onNamedCodeNotified(shopid, seq);
	               }
	
	               @Override
	               public void setNamedCodeTimed(String shopid, int seq,long timestamp){
		               sender.onNamedCodeTimed(shopid, seq, timestamp);
	               }
	
	@Override
	public void saveDetailedEntry(String uid,int currentIndex,long type,int modId,int devId,long seq,long date,String text,boolean readMark){
		sender.onDetailedEntry(uid, currentIndex, type, modId, devId, seq, date, text, readMark);
	}
	
	@Override
	public void saveNamedEntry(String uid,int type,long seq,int modId,int devId, String text,boolean readMark){
		imsDataApi.onRecordSaved(uid, type, seq, modId, devId, text, readMark);
	}
	     @Override
	     public void saveTimedRange(String shopid,int offset,long length, long start, long timestamp){
	    	sender.onTimedRangeNotified(shopid, offset, length, start, timestamp);
	     }
	     @Override
	     public void setNamedId(String sid, long id){
		    sender.onNamedIdNotified(sid, id);
	     }
	
	     @Override
	     public void setNamedIdCode(String shopid, long id,int seq){
		    sender.onNamedIdCodeNotified(shopid, id, seq);
	     }
	
	
	     @Override
	     public void setNamedIdFlags(String shopid, long id,int size,int date){
		    imsDataApi.onRecordUpdated(shopid,  id, size, date);
	     }
	
	     @Override
	     public void setNamedEntry(String imsService, long count, int retCode, int lzTunnel, int workerIndex,String payload){
	    	sender.onNamedEntryNotified(imsService, count, retCode, lzTunnel, workerIndex,payload);
	     }
	     @Override
	     public void setNamedRange(String imsService, long count, int retCode, int lzTunnel, long workerIndex,long timestamp){
	    	 imsDataApi.onRecordRangeChanged(imsService, count, retCode, lzTunnel, workerIndex, timestamp);
	     }
	     @Override
	     public void setNamedLongRange(String groupSessionId, long fromId, long learnflag,int requestSeq){
	    	 sender.onNamedRangeNotified(groupSessionId, fromId, learnflag, requestSeq);
	     }
	
	     @Override
	     public void setTextPair(String sname, String token){
		      sender.onTextPairNotified(sname, token);
	      }
	
	     @Override
	     public boolean handleResponse(int requestSeq, String token,String sendFileId, int range){
	    	// Returns the listener's verdict on requestSeq, token, sendFileId and range unchanged.
	    	return  imsDataApi.checkResponse(requestSeq, token, sendFileId, range);
	     }
			/**
			 * The base answer is always true. The subclass refuses a true request while Session is
			 * running.
			 */
			@Override
			public boolean checkFlag(boolean wParam) {
				return true;
			}
			/**
			 * Not part of the interface; DataDecoupImpl.getSettingValue reaches the ServiceCallback
			 * through this method.
			 */
			public int queryStatus(int stat){
				// stat is passed to sendHeartbeat as is, and its int result is returned unchanged.
				return statusProvider.sendHeartbeat(stat);
			}
			/**
			 * Empty here, like the other empty methods below except applyCode. DataDecoupImpl
			 * overrides each of them.
			 */
			@Override
			public void reconnect() {
				
			}
			@Override
			public void setCodeFlag(int lParam1, boolean lParam2) {
				
			}
			@Override
			public void sendBundle(Bundle hostInfo){
				// sendBundle and sendBundleWithCode both use the NotificationCallback but call
				// different methods, onBundleNotified and onBundleReceivedWithCode. Both differ
				// from handleBundleWithCode's onBundleNotifiedWithCode.
				sender.onBundleNotified(hostInfo);
			}
			@Override
			public void sendBundleWithCode(Bundle b,int cmd){
				sender.onBundleReceivedWithCode(b, cmd);
			}
			public void sendText(String text){
				// DataDecoupImpl hands cached text here from setCodeState, setCodeEnabled,
				// isInitialized and refresh, to report it to the listener's onNameAccepted.
				imsDataApi.onNameAccepted(text);
			}
         @Override
         public void sendNamedCode(String udid, int opcode){
        	 sender.onNamedCodeReceived(udid, opcode);
         }
         @Override
         public void sendNamedCodeTimed(String udid, int opcode,long timestamp){
        	 sender.onNamedCodeTimedReceived(udid, opcode, timestamp);
         }

			@Override
			public void setEnabled(boolean wParam) {
				
			}
			@Override
			public void disconnect() {
				
			}

			@Override
			public void setCodeState(int lParam1, boolean lParam2) {
				
			}
			public void sendCommand(String cmd){
				// DataDecoupImpl.setServerAddress passes the server address through here as its
				// final step.
				imsDataApi.onTextReceived(cmd);
				
			}
			@Override
			public void pause() {
				
			}
			@Override
			public void resume() {
				
			}
			@Override
			public void release() {
				
			}

			@Override
			public void setCodeEnabled(int lParam1, boolean lParam2) {
				
			}
			/**
			 * The four byte[] getters return null here. DataDecoupImpl builds real packets for
			 * them with its own ImsPacketBuilder.
			 */
			@Override
			public byte[] getPayload() {
				return null;
			}
			@Override
			public void selectCode(int code){
				// Reports code to the callback's onCountChanged.
				sender.onCountChanged(code);
			}
			@Override
			public byte[] getHeader() {
				return null;
			}

			@Override
			public byte[] getFooter() {
				return null;
			}

			@Override
			public byte[] getChecksum() {
				return null;
			}

			@Override
			public void initialize() {
				
			}

			@Override
			public boolean isInitialized() {
				// isInitialized is true and getState is 0 on the base. The subclass computes both
				// from Session.
				return true;
			}

			@Override
			public void refresh() {
				
			}

			@Override
			public void retry() {
				
			}

			@Override
			public void cancel() {
				
			}

			@Override
			public void confirm() {
				
			}

			@Override
			public int getState() {
				return 0;
			}

			@Override
			public void reset() {
				
			}


			@Override
			public void start() {
				
			}
			public boolean isNetworkAvailable() {
				// DataDecoupImpl.cancel and confirm use this to decide whether to send a login
				// request.
				return statusProvider.isNetworkEnabled();
			}
			public static DataDecoupBase getInstance(){
				if(null == instance){
					// Register calls and later forwards must target this same object, because the
					// collaborator fields belong to each instance.
					instance = new DataDecoupImpl();
				}
				return instance;
			}
						public void startSession() {
							// startSession, stopSession and isSessionActive map to the
							// ServiceCallback's startSession, onChatStart and isSyncReady.
							// DataDecoupImpl uses them from cancel, retry and setEnabled(false).
							statusProvider.startSession();
						}
			
						public void stopSession() {
							statusProvider.onChatStart();
						}
			
						public boolean isSessionActive() {
							return statusProvider.isSyncReady();
						}
			public void acknowledge(int value){
				// Passes value to the listener's onErrorCode. DataDecoupImpl calls it with lParam
				// from setSettingFlag and with the chosen connection state from setServerAddress.
				imsDataApi.onErrorCode(value);
			}

			@Override
			public void clearCache() {
				// clearCache, commit and rollback forward to stopChatService, clearChatData and
				// onChatResume respectively. None of them is overridden in the subclass.
				statusProvider.stopChatService();
				
			}
			@Override
			public void commit() {
				statusProvider.clearChatData();
			}
			@Override
			public void rollback() {
				statusProvider.onChatResume();
				
			}
			@Override
			public void getCodeStatus(int errorCode){
				// Returns nothing. It reports errorCode through the listener's onCodeRejected.
				imsDataApi.onCodeRejected(errorCode);
			}
			@Override
			public boolean isCodeReady(int protocolKey){
				// isCodeReady and checkResult ask the listener different questions about the same
				// key: isCodeValid and isCodeActive.
				return imsDataApi.isCodeValid(protocolKey);
			}
			@Override
			public boolean checkResult(int protocolKey){
				return imsDataApi.isCodeActive(protocolKey);
			}
			@Override
			public void updateBundle(Bundle b, int type){
				sender.onBundleRemoved(b, type);
			}
			@Override
			public void removeBundle(Bundle b, int type){
				sender.onBundleUpdated(b, type);
			}
			@Override
			public void hasCode(int type){
				// Reports type to the listener's onCodeAccepted.
				imsDataApi.onCodeAccepted(type);
			}
			@Override
			public void applyCode(int cmd){
			}
}
