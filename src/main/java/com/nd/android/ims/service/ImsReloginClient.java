/*
 * Extends the send client with relogin and reconnect paths. sendWithRelogin closes the socket of a
 * connected session, reconnects, restarts the receive thread, runs the handshake and resends the
 * given buffer. dispatchCommand parses a server packet, hands it to the callback and then
 * reconnects through reconnectSession. sendHandshake writes the session key, waits, then writes
 * the payload and waits again, reading the shared connecting flag to tell a reply from a timeout.
 * wakeLoseLineTimer wakes the lose-line task through its monitor and shares sendPending and
 * sendReady with it.
 */
package com.nd.android.ims.service;

import com.nd.android.u.ims.codec.ByteUtil;
import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.session.Session;
import com.nd.android.u.logging.Log2;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class ImsReloginClient extends MessageSendClientBase
{
    /**
     * Lose-line task, also the monitor that wakeLoseLineTimer notifies and the task waits on; null
     * until a subclass assigns it.
     */
    protected TimerTask loseLineTask = null;
    /**
     * Each instance has its own Timer, whose single background thread runs the tasks scheduled on
     * it.
     */
    protected Timer timer = new Timer();

    /**
     * Returns true when the network is down (after reporting error 120), when cmd is 119, 36867 or
     * 65281, or when relogin and resend succeed. Returns false when the session is not connected,
     * tryReconnect fails, the handshake fails or a write fails.
     */
    protected boolean sendWithRelogin(int cmd, ByteBuffer buffer)
    {
        boolean isRelogined=false;

        if (!NetworkUtils.isNetworkAvailable())
        {
            handleError(120);
            isRelogined=true;
        }else
        if ((cmd != 119) && (cmd != 36867) && (cmd != 65281))
        {
            if (Session.getInstance().isConnected())
            {
                callback.setCodeFlag(-1,false);
                Log2.verbose("MessageSendClientSupport", "imsRelogin(" + cmd + ")");

                // The old socket is closed before tryReconnect opens a new one, and the receive
                // thread restarts only after that succeeds.
                closeSocket();
                if (tryReconnect())
                {
                    Log2.verbose("MessageSendClientSupport", "imsRelogin success");
                    startReceiveThread();
                    try
                    {
                        // A failed handshake returns false at once; the finally block still runs
                        // and resets the shared flags.
                        if(!sendHandshake(true))return false;
                        isRelogined=true;
                        // For cmd 505 the handshake alone counts as success and the buffer is not
                        // resent.
                        if (cmd != 505)
                        {
                            // Up to three write attempts: an IOException on the first two is
                            // swallowed and retried. On the third it is rethrown to the outer
                            // catch, which rolls back and yields false.
                            for (int i = 0; i < 3; i++)
                            {
                                try
                                {
                                    channel.write(buffer);
                                    callback.getCodeStatus(buffer.array().length);
                                    isRelogined=true;
                                    break;
                                }
                                catch (IOException e)
                                {
                                    if (i == 2)
                                    {
                                        Log2.error("MessageSendClientSupport","write imsrelogin left data error");
                                        throw e;
                                    }
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        Log2.verbose("MessageSendClientSupport", "To write messages to the server failed");
                        callback.rollback();
                        isRelogined=false;
                    }finally
                    {
                        Log2.verbose("MessageSendClientSupport", "finally imsRelogin");
                        // Both branches set the same values, so the out-time task parks again on
                        // its next run and the client leaves the connecting and paused states
                        // whatever the outcome.
                        if (isRelogined){
                            outTimeNotified = true;
                            connecting = false;
                            paused = false;
                        }else{
                            outTimeNotified = true;
                            connecting = false;
                            paused = false;
                        }
                    }
                }
            }else{
                Log2.error("MessageSendClientSupport","offline reccive cmd="+ cmd);
                isRelogined=false;
            }
        }else
        {
            isRelogined=true;
        }
        return isRelogined;
    }

	/**
	 * Returns false for a short or inconsistent packet, when the callback rejects the response or
	 * the state, or while syncing; otherwise it returns the result of reconnectSession(true).
	 */
	@Override
	protected boolean dispatchCommand(int cmd, byte[] bytes) {

		callback.disconnect();
		// 32 bytes is the minimum header, which keeps the reads at offsets 28 to 31 in bounds.
		if (bytes == null || bytes.length < 32) {
			Log2.error("MessageSendClientSupport", "packet too short cmd=" + cmd);
			return false;
		}
		// header: result at 28, state at 29, parameter length at 30
		byte result = bytes[28];
		byte state = bytes[29];

		
		int paramLen = ByteUtil.readShort(bytes, 30);
		// Rejects a negative length or one that runs past the array; a 40-byte packet, for
		// example, allows at most 8 parameter bytes.
		if (paramLen < 0 || paramLen > bytes.length - 32) {
			Log2.error("MessageSendClientSupport", "invalid parameter length cmd=" + cmd);
			return false;
		}
		String param = ByteUtil.readString(paramLen, bytes, 32);
		String data  = ByteUtil.readPrefixedString(bytes, 32 + paramLen);
		resetAfterError(result);


        try{
        	Log2.debug("MessageSendClientSupport", String.format("%s,%s,%s,%s", cmd, param, data, state));
        	if(!callback.handleResponse(cmd, param, data, state))return false;
        	if(!callback.checkResult(state))return false;
        	// States 1, 2 and 3 are overwritten with 6 in the caller's array, so later readers of
        	// this packet see 6.
        	if ((state == 1) || (state == 3) || (state == 2)){
				bytes[29] = 6;
        	}
        }
        catch (RuntimeException e)
        {
        	// A RuntimeException from the callback is logged and swallowed, and the method goes on
        	// to the sync check and reconnect.
        	Log2.error("MessageSendClientSupport", "requested runtime exceptions");
        	e.printStackTrace();
        }
        if(callback.isSyncing())return false;
        return reconnectSession(true);
    }

	/**
	 * Writes the session key and blocks in waitForNotify; only if connecting was set meanwhile
	 * does it write the payload and wait again. Returns true only when connecting is set after the
	 * second wait. On either timeout it sets outTimeNotified, calls retry if errorReport is set,
	 * and returns false. Throws IOException after three failed writes of either message.
	 */
	protected boolean sendHandshake(boolean errorReport) throws IOException {
		// paused is what OutTimeTimerTask checks before it notifies the sender after its 20-second
		// window.
		paused = true;
		notifyOutTimeTimer();

		sendBytes = callback.getSessionKey();
		sendBuffer = ByteBuffer.wrap(sendBytes);

		for (int i = 0; i < 3; i++)
		{
			try
			{
				channel.write(sendBuffer);
				callback.reconnect();
				callback.getCodeStatus(sendBytes.length);
				break;
			}
			catch (IOException e)
			{
				if (i == 2)
				{
					Log2.error("MessageSendClientSupport", "Send 117message error");
					throw e;
				}
			}

		}
		Log2.verbose("MessageSendClientSupport", "Sending  117message successfully");
		Log2.verbose("MessageSendClientSupport", "wait for service's 117message");
		waitForNotify();
		Log2.verbose("MessageSendClientSupport", "wait for service's 117message end");
		if (this.connecting)
		{
			// connecting is cleared before the second write, so only a fresh signal during the
			// second wait counts as success.
			this.connecting = false;
			sendBytes = callback.getPayload();
			sendBuffer = ByteBuffer.wrap(sendBytes);
			callback.getCodeStatus(sendBytes.length);

			for (int j = 0; j < 3; j++)
			{
				try
				{
					channel.write(sendBuffer);
					callback.getCodeStatus(sendBytes.length);
					break;
				}
				catch (IOException e)
				{
					if (j == 2)
					{
						Log2.error("MessageSendClientSupport", "Send 36864message error");
						throw e;
					}
				}

			}
			Log2.verbose("MessageSendClientSupport", "Sending  36864message successfully");
			Log2.verbose("MessageSendClientSupport", "wait for service's 36864message");
			waitForNotify();
			Log2.verbose("MessageSendClientSupport", "wait for service's 36864message end");
			if (!connecting){
				Log2.verbose("MessageSendClientSupport","wait for service's 36864message Timeout");
				outTimeNotified = true;
				if(errorReport)callback.retry();
				return false;
			}
			return true;
		}else {
			Log2.verbose("MessageSendClientSupport", "wait for service's 117message Timeout");
			outTimeNotified = true;
			if(errorReport)callback.retry();
			return false;
		}

	}

	/**
	 * Opens the channel, restarts the receive thread, calls notifyOapTimer and runs the handshake.
	 * The finally block resets outTimeNotified, connecting and paused on every path. An
	 * IOException leads to rollback only when errorReport is set. Returns true only after a
	 * successful handshake.
	 */
	protected boolean reconnectSession(boolean errorReport) {
		if(!openChannel(errorReport))return false;
		startReceiveThread();
		notifyOapTimer();
		try
		{
			if(!sendHandshake(errorReport))return false;
		}
		catch (IOException e)
		{
			Log2.verbose("MessageSendClientSupport", "To write messages to the server failed");
			if (errorReport)callback.rollback();
			return false;
		}finally
		{
			outTimeNotified = true;
			connecting = false;
			paused = false;
		}
		notifyConnectionFailed();
		return true;
	}

    /**
     * Does nothing without network. Otherwise it sets sendPending, which LoseLineTimerTask
     * requires before it calls pause, and then notifies the task under its monitor.
     */
    public void wakeLoseLineTimer()
    {
        if (NetworkUtils.isNetworkAvailable()) {
            sendPending = true;
            if ((timer != null) && (loseLineTask != null)) {
            	synchronized (loseLineTask) {
                    Log2.verbose("MessageSendClientSupport","loseLineTimer Status is Notify");
                    // A notify wakes only a task that is already waiting; one that is not yet
                    // waiting reads sendReady, cleared here under the same lock, and does not park.
                    loseLineTask.notify();
                    sendReady = false;
                }
            }else{
                Log2.error("MessageSendClientSupport","Failed to start loseLineTimer");
            }
        }
    }
}
