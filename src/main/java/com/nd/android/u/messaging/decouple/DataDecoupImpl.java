/*
 * Gives the ServiceClient hooks their behaviour by reading and writing the Session singleton. That
 * state covers connection state, login type, the running, foreground and paused flags, retry and
 * pending counters, timestamps, and an Integer-to-String cache of outstanding items. Commands go
 * out through CommandSender, while the byte[] getters return packets built directly by imsApi.
 * setServerAddress and setEnabled coordinate with the sender thread by setting
 * MessageSender.connecting and calling notify on ReceiveMessageServiceBase.sender. Timeout checks
 * compare a prefix of each cached value with NetworkUtils.isOlderThan, and results reach the
 * registered callbacks through the base-class helpers.
 */
package com.nd.android.u.messaging.decouple;

import com.nd.android.config.RuntimeSettings;
import com.nd.android.ims.service.MessageSender;
import com.nd.android.ims.service.ReceiveMessageServiceBase;
import com.nd.android.ims.service.SendMessagePool;
import com.nd.android.u.ims.command.ImsPacketBuilder;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;
import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.logging.Log2;
import com.nd.android.u.session.Session;

import java.util.Iterator;
import java.util.Map;

public class DataDecoupImpl extends DataDecoupBase{
	
	/**
	 * Used only by the four byte[] getters below, which return bytes instead of enqueuing them.
	 */
	protected ImsPacketBuilder imsApi = AssemblyImsCmdImpl.getInstance();

	/**
	 * 获取用户属性
	 */
	@Override
	public int getSettingValue(int attr) {
		// The status is fetched before the Session check, so it is returned unchanged whether or
		// not the presence probe goes out.
		int status = super.queryStatus(attr); 
		// Running is the flag checkFlag sets. The probe goes out only when that flag is false and
		// the session is not connected.
		if (!Session.getInstance().isConnected()&&!Session.getInstance().isRunning()) {
			Log2.error("IMSDataDecoupImpl", "15 minutes to check network");

			CommandSender.getInstance().sendPresenceProbe();
		}
		return status;
	}

	/**
	 * 设置用户属性
	 */
	@Override
	public void setSettingFlag(int lParam, boolean wParam) {
		// Example: (3, true) stores connection state 3, while (3, false) restores the login type
		// instead. Either way acknowledge receives lParam, here 3, not the stored state.
		if (wParam) {
			Session.getInstance().setConnectionState(lParam);
		} else {
			Session.getInstance().setConnectionState(
					Session.getInstance().getLoginType());
		}
		super.acknowledge(lParam);
	}
	/**
	 * 设置IMS服务器地址 
	 */	
	@Override
	public void setServerAddress(String servAddr) {
		// Wakes the sender thread once it is parked in WAITING and clears stale queued messages.
		// This is tried up to 11 times, 600 ms apart (about 6.6 s). On the 12th failed check the
		// method wakes the sender with connecting turned off and returns without any of the
		// state updates that follow the loop.
		MessageSender.connecting = true;
		int i = 0;
		while (true)
		{
			try {
				if (ReceiveMessageServiceBase.senderThread != null
						&& ReceiveMessageServiceBase.senderThread.getState() == Thread.State.WAITING)
				{
					// notify must be called while holding the sender's monitor, otherwise Java
					// throws IllegalMonitorStateException.
					synchronized (ReceiveMessageServiceBase.sender) {
						Log2.verbose("IMSDataDecoupImpl"
								, "messageSendClient ******************notify");
						
						ReceiveMessageServiceBase.sender.notify();
						
						// Queued messages are dropped while the lock is still held, right after
						// the wake-up.
						SendMessagePool.getInstance().clearMessages();
					
					}
					Log2.verbose("IMSDataDecoupImpl"
							, "MessageReceiveClient  notify MessageSend ");
					break;
				} 
				else {
					 i++;
					if (i < 12)
					{
						Log2.verbose("IMSDataDecoupImpl", "36864's count: " + i);

					Thread.sleep(600);	
					}
					else {
						Log2.error("IMSDataDecoupImpl", "36864's fail count: " + i);
						MessageSender.connecting = false;
						synchronized (ReceiveMessageServiceBase.sender) {
							Log2.error("IMSDataDecoupImpl"
									, "messageSendClient timeout******************notify");
							
							ReceiveMessageServiceBase.sender.notify();
						
						}
						return;
					}
				}
			} catch (InterruptedException e) {
				// interrupted while waiting: check the sender thread again
			}
		}
		// Resets debug, retry count and foreground before the connection state is chosen.
		Session.getInstance().setDebug(false);
		Session.getInstance().setRetryCount(0);
		Session.getInstance().setForeground(false);
		int value = Session.getInstance().getLoginType();
		// Login type 0 or 6 is stored as connection state 1. For example, type 6 gives state 1 and
		// acknowledge(1), while type 2 passes through as 2.
		if(value == 0 || value == 6)
			value = 1;
		Session.getInstance().setConnectionState(value);
		super.acknowledge(value);
		// servAddr reaches the listener's onTextReceived only after Session and the
		// acknowledgement are updated.
		super.sendCommand(servAddr);
		
	}
	@Override
	public boolean checkFlag(boolean wParam) {
			// Example: checkFlag(true) while running returns false and leaves running set.
			// checkFlag(true) when idle sets running and returns true. checkFlag(false) clears
			// running and returns true.
			if(wParam)
			{
				if(Session.getInstance().isRunning()){
				Log2.verbose("IMSDataDecoupImpl", "Connecting systems new, return connect system cmd unavailable");
				return false;
				}
			}
		
		Session.getInstance().setRunning(wParam);
		return true;
	}

			@Override
			public void reconnect() {
				
				// The time recorded here is what confirm measures its minute gap against.
				Session.getInstance().setLastActiveTime(System.currentTimeMillis());
			}

			@Override
			public void setCodeFlag(int lParam, boolean wParam){
			// Mirror of setSettingFlag: true stores lParam as the login type, false copies the
			// current connection state back into it.
			if(wParam)
				Session.getInstance().setLoginType(lParam);
			else
				Session.getInstance().setLoginType(Session.getInstance().getConnectionState());
			}
			@Override
			public void setEnabled(boolean wParam) {
				
				if(wParam)
				{
					// Same wake-up loop as setServerAddress, but it sleeps while i < 14. That
					// allows up to 13 waits of 600 ms (about 7.8 s) before it gives up on the 14th
					// failed check. It neither clears queued messages nor updates Session.
					MessageSender.connecting = true;
					int i = 0;
					while (true)
					{
						try {
							if (ReceiveMessageServiceBase.senderThread != null
									&& ReceiveMessageServiceBase.senderThread.getState() == Thread.State.WAITING)
							{
								synchronized (ReceiveMessageServiceBase.sender) {
									Log2.verbose("IMSDataDecoupImpl"
											, "messageSendClient ******************notify");
									
									ReceiveMessageServiceBase.sender.notify();
								
								}
								Log2.verbose("IMSDataDecoupImpl"
										, "MessageReceiveClient  notify MessageSend 117");
								break; 
							} else {
								 i++;
								if (i < 14)
								{
									Log2.verbose("IMSDataDecoupImpl", "117's count: " + i);

								Thread.sleep(600);	
								}
								else {
									Log2.error("IMSDataDecoupImpl", "117's fail count: " + i);
									MessageSender.connecting = false;
									synchronized (ReceiveMessageServiceBase.sender) {
										Log2.error("IMSDataDecoupImpl"
												, "messageSendClient timeout ******************notify");
										
										ReceiveMessageServiceBase.sender.notify();
									
									}
									return;
								}
							}
						} catch (InterruptedException e) {
							// interrupted while waiting: check the sender thread again
						}
					}
				}
				else {
					// No waiting here. After the session state is queried through the
					// ServiceCallback, connecting is turned off and the sender is notified at
					// once.
					Log2.verbose("IMSDataDecoupImpl", "Login authentication failed");
					super.isSessionActive();
					MessageSender.connecting = false;
					synchronized (ReceiveMessageServiceBase.sender) {
						Log2.verbose("IMSDataDecoupImpl", "messageSendClient timeout ******************notify");
						
						ReceiveMessageServiceBase.sender.notify();
					
					}
				}
			
				
			}
			@Override
			public void disconnect() {
					// Clears the same two Session values that setServerAddress resets after a
					// successful wake-up, but leaves debug unchanged.
					Session.getInstance().setRetryCount(0);
					Session.getInstance().setForeground(false);
				}

			@Override
			public void setCodeState(int lParam, boolean wParam) {
				// The pending count resets on every call. With false, the cached text for lParam
				// is reported through sendText and stays in the cache. With true, the entry is
				// removed.
				Session.getInstance().setPendingCount(0);
			Map<Integer,String> map = Session.getInstance().getCache();
			if(!wParam){
				Log2.info("IMSDataDecoupImpl", "Receive messages that return status 404");
				super.sendText(map.get(lParam));

			}else {
				map.remove(lParam);
			}
			}

			@Override
			public void pause() {
				// pause, resume and release each enqueue one CommandSender request:
				// sendLogoutRequest, sendReconnectRequest and sendStatusQuery.
				CommandSender.getInstance().sendLogoutRequest();
			}

			@Override
			public void setCodeEnabled(int lParam, boolean wParam) {
				// Same as setCodeState, without the log line.
				Session.getInstance().setPendingCount(0);
				Map<Integer,String> map = Session.getInstance().getCache();
				if(!wParam){
					super.sendText(map.get(lParam));

				}else {
					map.remove(lParam);
				}
			}


			@Override
			public void resume() {
				CommandSender.getInstance().sendReconnectRequest();
			}

			@Override
			public void release() {
				CommandSender.getInstance().sendStatusQuery();
			}
			@Override
			public byte[] getPayload() {
				// Login type 0 or 6 is sent as 1, as in setServerAddress. The final 6 is a fixed
				// argument to buildSendFile.
				int clientInfo = Session.getInstance().getLoginType();
				if(clientInfo == 0 || clientInfo == 6)
					clientInfo = 1;
				return imsApi.buildSendFile(clientInfo, NetworkUtils.getPresenceText( clientInfo),RuntimeSettings.getLogLevel(),RuntimeSettings.getLogTag(), 6);
			}		
			@Override
			public byte[] getHeader() {
					return imsApi.buildHeartbeat();
			}
			@Override
			public byte[] getFooter() {
				return imsApi.buildGetFriends();
			}

			@Override
			public byte[] getChecksum() {
				return imsApi.buildGetStatus();
			}
			@Override
			public void initialize() {
				Session.getInstance().setPaused(true);
			}
			
			@Override
			@SuppressWarnings("boxing")
			public boolean isInitialized() {
				// An empty cache returns true at once.
				if(Session.getInstance().getCache().size() == 0) return true;
				Iterator<Map.Entry<Integer, String>> it=Session.getInstance().getCache().entrySet().iterator();
				// While connected, only the first entry the iterator yields is examined per call,
				// so several stale entries take several calls to clear.
				if(Session.getInstance().isConnected()){
					if(it.hasNext()){
						Integer key = 0;
						Map.Entry<Integer,String> entry=it.next();
						key = entry.getKey();
						String value = entry.getValue();
						// Key 0 is the marker sendLoginText stores. While foreground is set it
						// times out after 9, which triggers reconnect and login, removes the entry
						// and clears foreground. Once foreground is off, the entry is simply
						// removed.
						if(key == 0){
							if(Session.getInstance().isForeground()){
								if(NetworkUtils.isOlderThan(NetworkUtils.extractPrefix(value), 9)){
									Log2.verbose("IMSDataDecoupImpl", "cheak heatbeat 17 timeout");
									(CommandSender.getInstance()).sendReconnectRequest();
									(CommandSender.getInstance()).sendLoginRequest();
									
									it.remove();
									Session.getInstance().setForeground(false);
								}
							}
							else {
								Log2.verbose("IMSDataDecoupImpl", "receive heatbeat 17");
								it.remove();
							}
						}
						else if(NetworkUtils.isOlderThan(NetworkUtils.extractPrefix(value), 30)){
							Log2.error("IMSDataDecoupImpl", "value\u3000send fail");
							if(Session.getInstance().getPendingCount() >= 2){
								Session.getInstance().setPendingCount(0);
								(CommandSender.getInstance()).sendReconnectRequest();
								(CommandSender.getInstance()).sendLoginRequest();
							}
							else {
								Session.getInstance().setPendingCount(Session.getInstance().getPendingCount()+1);
							}
							super.sendText(value);
							it.remove();
						}
					}
				} else {
					// Offline, every entry is scanned. The key-0 marker is dropped, entries older
					// than 20 are reported and removed, and younger ones stay.
					while(it.hasNext()){
						Map.Entry<Integer,String> entry=it.next();
						String value = entry.getValue();
						if(entry.getKey() == 0){
							it.remove();
						}else if(NetworkUtils.isOlderThan(NetworkUtils.extractPrefix(value), 20)){
							Log2.error("IMSDataDecoupImpl", "offline value\u3000send fail");
							super.sendText(value);
							it.remove();
						}				
					}
				}
				// True only when this pass left the cache empty.
				return Session.getInstance().getCache().size() == 0;
			}

			@Override
			public void refresh() {
				// Same sweep as the offline branch of isInitialized, but it runs whatever the
				// connection state and returns nothing.
				Iterator<Map.Entry<Integer, String>> it=Session.getInstance().getCache().entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<Integer,String> entry=it.next();
					String value = entry.getValue();
					if(entry.getKey() == 0){
						it.remove();
					}else if(NetworkUtils.isOlderThan(NetworkUtils.extractPrefix(value), 20)){
						Log2.error("IMSDataDecoupImpl", "offline value\u3000send fail");
						super.sendText(value);
						it.remove();
					}				
				}
			}

			@Override
			public void retry() {
				// Group sync is sent only when connected. stopSession, which calls the callback's
				// onChatStart, runs either way.
				if(Session.getInstance().isConnected()){
					CommandSender.getInstance().sendGroupSync();
				
				}
					super.stopSession();
			}

			@Override
			public void cancel() {
				
				// startSession always runs first. The login request depends on the network check.
				super.startSession();
				if(super.isNetworkAvailable())
				{
					Log2.verbose("IMSDataDecoupImpl", "The network is available,send reconnect command");
					CommandSender.getInstance().sendLoginRequest();
				}
					
			}

			@Override
			public void confirm() {
					// When not connected and the network is unavailable, nothing is sent.
					if(!Session.getInstance().isConnected() && super.isNetworkAvailable()){
					Log2.verbose("IMSDataDecoupImpl", "The network is available,send reconnect command");
					CommandSender.getInstance().sendLoginRequest();
					}
					else if(Session.getInstance().isConnected()) {
						// The gap is measured from the time reconnect() last recorded. For
						// example, a gap of 4 takes the middle branch.
						int timegap = NetworkUtils.minutesBetween(System.currentTimeMillis(),Session.getInstance().getLastActiveTime());
						Log2.verbose("IMSDataDecoupImpl", "heartbeatouttime:"+timegap);
						// The gap in minutes since last activity picks the action: more than 6
						// means reconnect and login, 3 to 6 means a timed ping (1717), and less than 3 means a
						// status request. Only the last two increase the retry count.
						if(timegap > 6){
							CommandSender.getInstance().sendReconnectRequest();
							CommandSender.getInstance().sendLoginRequest();
						}else if(timegap >=3){
							// The generated id is stored under cache key 0 with foreground set,
							// which isInitialized later checks against its 9 timeout.
							CommandSender.getInstance().sendLoginText(NetworkUtils.generateMessageId());
							Session.getInstance().setRetryCount(Session.getInstance().getRetryCount() + 1);
						}else {
							CommandSender.getInstance().sendLogout();
							Session.getInstance().setRetryCount(Session.getInstance().getRetryCount() + 1);
						}
					}
			}
			@Override
			public int getState() {
				// Minutes since the last sync pick the state: above 25 gives 0, 11 to 25 gives 4,
				// and 10 or less gives 5. For example, 12 minutes returns 4.
				int offlinetime = NetworkUtils.minutesBetween(System.currentTimeMillis(), Session.getInstance().getLastSyncTime());
				Log2.verbose("IMSDataDecoupImpl", "offlinetime: "+offlinetime);
				int state = 0;
				if(offlinetime > 25){
					state = 0;
				}else if(offlinetime > 10){
					state = 4;
				}else {
					state = 5;
				}
				return state;
			}
			@Override
			public void reset() {
				// reset schedules the repeating alarm and start cancels it, both with the same
				// context, activity class and package name.
				NetworkUtils.scheduleRepeatingAlarm(Session.getInstance().getContext(),RuntimeSettings.mainActivityClass,RuntimeSettings.packageName);

			}

			@Override
			public void start() {
				NetworkUtils.cancelAlarm(Session.getInstance().getContext(),RuntimeSettings.mainActivityClass,RuntimeSettings.packageName);
			}
}
