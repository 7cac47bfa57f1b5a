/*
 * Sets up and keeps up the client's socket connection to the message server and controls the
 * receive thread. The server address comes from an LBS exchange over a plain blocking socket.
 * openChannel and reconnect then connect a SocketChannel, switch it to non-blocking and register
 * it for reads on a selector, which startReceiveThread hands to MessageReceiveClient. tryReconnect
 * calls reconnect up to three times, and handleError, stopAll and closeConnection suspend the
 * receive client, close the channel and set service flags through the callback. Three timers made
 * in the constructor run HeartbeatTimerTask, OutTimeTimerTask and CheckMsgTimerTask, and the
 * notify methods wake each task on its own monitor.
 */
package com.nd.android.ims.service;

import android.os.Handler;

import com.nd.android.config.RuntimeSettings;
import com.nd.android.u.ims.codec.LittleEndianUtil;
import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Send the client base class
 */
public class MessageSendClientBase {
    // The callback instance, use it to communicate with ims service
    protected ServiceClient callback;

    // Handler that receives the status messages
    protected Handler handler;

    // The socket dispatcher
    protected MessageDispatcher sendHandler;

    // The socket dispatcher thread
    protected Thread sendThread;

    // The receiving thread
    protected Thread receiveThread;

    // To receive the thread instance
    protected MessageReceiveClient receiveClient;

    // Socket connection
    private Socket socket;

    // NIO socket connection
    protected SocketChannel channel;

    // Selector for the channel
    protected Selector selector;

    public static boolean connecting = false;

    // Server address returned by the LBS
    protected InetSocketAddress lbsAddress;

    // Number of reconnect attempts
    private int reconnectCount;

    // Sending packet
    protected byte[] sendBytes;

    // Send the packet buffer
    protected ByteBuffer sendBuffer;

    // Waiting for a reply to the timeout handling class
    protected Timer outTimer = new Timer();
    /**
     * Gets this object from its constructor; notifyOutTimeTimer wakes it.
     */
    protected TimerTask outTimeTask = null;
    /**
     * Set false by notifyOutTimeTimer just before it calls notify on the task.
     */
    public boolean outTimeNotified = true;


    /**
     * Runs checkTask at once and then every 10000 ms.
     */
    protected Timer checkTimer = new Timer();
    protected TimerTask checkTask = null;

    public boolean checkNotified = true;

    /**
     * Runs the heartbeat task every 450000 ms, the first time after 450000 ms.
     */
    protected Timer oapTimer = new Timer();
    protected TimerTask oapTimerTask = null;
    /**
     * Set false by notifyOapTimer and set true again by handleError on code 556.
     */
    protected boolean oapNotified = true;

    // Waiting for their responses
    protected boolean sendPending = false;
    // Send counter
    protected int sendCount = 0;
    // Send the packet is ready
    protected boolean sendReady = true;

    // Message object pool
    protected SendMessagePool config = SendMessagePool.getInstance();

    protected boolean paused = false;

    public MessageSendClientBase() {

        oapTimerTask = new HeartbeatTimerTask(this);
        outTimeTask = new OutTimeTimerTask(this);
        checkTask = new CheckMsgTimerTask(this);
        // Each java.util.Timer runs its task on its own background thread, so the three tasks
        // start as soon as the object is built.
        this.oapTimer.schedule(oapTimerTask, 450000L, 450000L);
        this.outTimer.schedule(outTimeTask, 0L, 500L);
        this.checkTimer.schedule(checkTask, 0L, 10000L);

    }



    /**
     * Get the server ip address and port from the LBS
     */
    private boolean requestLbsAddress() {
        // The request bytes come from callback.getHeader() and stay in sendBytes after this call.
        this.sendBytes = this.callback.getHeader();

        InputStream input = null;
        OutputStream output = null;

        try {
            // socket is null here after any earlier call, since finally closes and clears it.
            if (this.socket == null) {
                // Connect to the LBS host
                this.socket = new Socket(RuntimeSettings.getLbsHost(), RuntimeSettings.getLbsPortNumber());
                // A read blocks at most 8 s; the SocketTimeoutException that follows is caught
                // below and gives false.
                this.socket.setSoTimeout(8000);
            }

            output = this.socket.getOutputStream();
            output.write(this.sendBytes);
            output.flush();
            // Reports the number of bytes sent.
            this.callback.getCodeStatus(this.sendBytes.length);
            input = this.socket.getInputStream();
            byte[] reply = new byte[26];
            // Reads until all 26 bytes have arrived, since one read() may return fewer.
            int readTotal = 0;
            while (readTotal < reply.length) {
                int count = input.read(reply, readTotal, reply.length - readTotal);
                if (count < 0) {
                    throw new IOException("LBS reply truncated");
                }
                readTotal += count;
            }
            // Reply layout, little-endian: body length int at 16, address int at 20 formatted by
            // LittleEndianUtil, port short at 24.
            int bodyLength = LittleEndianUtil.readInt(reply, 16);
            // Reports the body length plus 20 as the received size.
            this.callback.hasCode(bodyLength + 20);
            String host = LittleEndianUtil.formatIpAddress(LittleEndianUtil.readInt(reply, 20));
            int port = LittleEndianUtil.readShort(reply, 24);
            this.lbsAddress = new InetSocketAddress(host, port);
        } catch (Exception e) {
            // Failure clears lbsAddress, so the callers ask the LBS again next time.
            this.lbsAddress = null;
            Log2.error("MessageSendClientBase", "get LBS address failture");
            e.printStackTrace();
            return false;
        } finally {
            // The LBS socket is closed and cleared after every exchange, on success or failure.
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }

                if (this.socket != null) {
                    this.socket.close();
                }

                this.socket = null;
            } catch (Exception e) {
                this.socket = null;
                e.printStackTrace();
            }
        }

        return true;
    }

    protected void notifyConnectionFailed() {
        this.handler.sendEmptyMessage(499);
    }

    /**
     * Network connection exception in an error handling process
     * @param error error
     */
    protected void handleError(int error) {
        // Order: the handler gets 500, flag 0 is set and the socket closed before the
        // error-specific call, then sync restarts and the client refreshes.
        this.notifyReconnect();
        this.callback.setSettingFlag(0, true);
        this.closeSocket();
        switch (error) {
            case 120:
                this.callback.commit();
                break;
            case 403:
                this.callback.clearSessions();
                break;
            case 404:
                this.callback.resetState();
                break;
            case 505:
                this.callback.rollback();
                break;
            case 556:
                // For 556 the heartbeat flag goes back to true and the client gets no extra call.
                this.oapNotified = true;
                break;
            default:
                break;
        }

        this.callback.startSync();
        this.callback.refresh();
    }

    /**
     * Open channel NIO
     *
     * @param rollbackOnFailure if true, the callback rolls back when the channel cannot be created
     * @return if return true, means the channel is opened successfully
     */
    protected boolean openChannel(boolean rollbackOnFailure) {
        boolean opened;

        try {
            // An open, connected channel is kept and only set non-blocking and registered again.
            if (this.channel == null || !this.channel.isOpen() || !this.channel.isConnected()) {
                // The LBS is asked only when no address is cached; a cached address is used again
                // after a broken connection.
                if (this.lbsAddress == null) {
                    int attempt = 0;
                    // At most two LBS tries: a failed try 0 moves to try 1, and a failed try 1
                    // returns false without rollback.
                    do {
                        if (attempt >= 2) {
                            break;
                        }

                        if (this.requestLbsAddress()) {
                            break;
                        }

                        if (attempt == 1) {
                            return false;
                        }

                        ++attempt;
                    } while (true);
                }

                this.channel = SocketChannel.open();
                Socket channelSocket = this.channel.socket();
                channelSocket.setTcpNoDelay(true);
                channelSocket.setKeepAlive(true);
                // The timed connect runs while the channel still blocks, because a channel's
                // socket refuses a timed connect in non-blocking mode; configureBlocking(false)
                // has to follow it.
                channelSocket.connect(this.lbsAddress, 10000);
                Log2.verbose("MessageSendClientBase", "SocketChannel create");
            }

            this.channel.configureBlocking(false);
            if (this.selector == null || !this.selector.isOpen()) {
                System.setProperty("java.net.preferIPv4Stack", "true");
                System.setProperty("java.net.preferIPv6Addresses", "false");
                this.selector = Selector.open();
                Log2.verbose("MessageSendClientBase", "Selector create");
            }

            // Interest set 1 is SelectionKey.OP_READ; registering again on the same selector
            // returns the existing key with that interest set.
            this.channel.register(this.selector, 1);
            opened = true;
        } catch (IOException e) {
            e.printStackTrace();
            if (rollbackOnFailure) {
                this.callback.rollback();
            }

            Log2.error("MessageSendClientBase", "Failed to create a SocketChannel");
            opened = false;
        }

        return opened;
    }

    protected void notifyReconnect() {
        this.handler.sendEmptyMessage(500);
    }

    // Resets the send state and sets the given code flag
    protected void resetAfterError(int code) {
        this.resetFlags();
        this.callback.stopSync();
        this.callback.flushQueue();
        // Differs from resetState only in also setting the given code flag.
        this.callback.setCodeFlag(code, true);
        this.callback.setSettingFlag(6, true);
    }

    protected void notifyOapTimer() {
        if (this.oapTimer != null && this.oapTimerTask != null) {
            // The flag is cleared and notify called while holding the task's monitor, as
            // Object.notify requires; a thread in wait on that task object, if any, wakes.
            synchronized (this.oapTimerTask) {
                Log2.verbose("MessageSendClientBase", "oapTimerTask Status is Notify");
                this.oapNotified = false;
                this.oapTimerTask.notify();
            }

        } else {
            Log2.error("MessageSendClientBase", "Failed to start oaptimer");
        }
    }




    /**
     * Timeout timer notification
     */
    protected void notifyOutTimeTimer() {
        if (this.outTimer != null && this.outTimeTask != null) {
            // Same pattern as notifyOapTimer, for the 500 ms task.
            synchronized (this.outTimeTask) {
                Log2.verbose("MessageSendClientBase", "outTimeTimer status is notify");
                this.outTimeNotified = false;
                this.outTimeTask.notify();
            }

        } else {
            Log2.error("MessageSendClientBase", "Failed to start outTimeTimer");
        }
    }

    /**
     * Wakes the message check timer task
     */
    protected void notifyCheckTimer() {
        if (this.checkTimer != null && this.checkTask != null) {
            // Same pattern again, for the 10000 ms task.
            synchronized (this.checkTask) {
                Log2.verbose("MessageSendClientBase", "checkmsgsuccessTimer status is notify");
                this.checkNotified = false;
                this.checkTask.notify();
            }

        } else {
            Log2.error("MessageSendClientBase", "Failed to start  checkmsgsuccessTimerTask");
        }
    }


    /**
     * Start a thread to send
     * OAP starts the sending thread
     */
    protected void startSendThread() {
        try {
            if (this.sendThread != null && this.sendHandler != null) {
                // Only a NEW thread is started, since a Thread starts once; an ended one is not
                // replaced here, unlike in startReceiveThread.
                if (this.sendThread.getState() == Thread.State.NEW) {
                    this.sendThread.start();
                }
            } else {
                Log2.error("MessageSendClientBase", "Failed to start the OAP send threads");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts the receive thread
     *
     * @return false if the receive thread or client is missing
     */
    protected boolean startReceiveThread() {
        if (this.receiveThread != null && this.receiveClient != null) {
            // The receive client gets the current selector each time, so after the wake it uses a
            // selector that openChannel or reconnect reopened.
            this.receiveClient.setSelector(this.selector);
            this.receiveClient.setSuspended(false);
            this.receiveClient.setStopped(false);
            // A thread that has ended cannot be started again, so it is replaced by a new one.
            if (this.receiveThread.getState() == Thread.State.TERMINATED) {
                this.receiveThread = new Thread(this.receiveClient);
            }
            // A thread that has not started is started; any other is woken, and the wake is counted
            // for one that is on its way to waitForNotify.
            if (this.receiveThread.getState() != Thread.State.NEW) {
                synchronized (this.receiveClient) {
                    Log2.verbose("MessageSendClientBase", "startReceiveThread  status is notify");
                    // The count changes under the client's monitor, the same lock waitForNotify
                    // checks it under, so a wake cannot fall between its check and its wait.
                    this.receiveClient.wakes++;
                    this.receiveClient.notify();
                }
            } else {
                Log2.verbose("MessageSendClientBase", "startReceiveThread status is start");
                this.receiveThread.start();
            }

            return true;
        } else {
            Log2.error("MessageSendClientBase", "Failed to start the receiving thread");
            return false;
        }
    }

    protected void closeSocket() {
        try {
            // Expects receiveClient to be set. Suspended and stopped are set before the selector
            // closes, so the receive thread, woken or failing on the closed selector, parks in
            // waitForNotify without calling callback.release().
            this.receiveClient.setSuspended(true);
            this.receiveClient.setStopped(true);
            // The selector handed over by startReceiveThread is closed here but the field keeps
            // it; openChannel and reconnect replace it because isOpen() then returns false.
            this.receiveClient.close();
            if (this.channel != null) {
                this.channel.close();
            }

            Log2.verbose("MessageSendClientBase", "close socket success");
        } catch (IOException e) {
            // A failed close clears channel, so the next connect opens a new one.
            this.channel = null;
            Log2.verbose("MessageSendClientBase", "close socket exception");
        }

    }

    protected void reconnect() {
        try {
            // Like openChannel but with a 500 ms connect timeout and no result; tryReconnect sees
            // the outcome through the channel and selector fields.
            if (this.channel == null || !this.channel.isOpen() || !this.channel.isConnected()) {
                if (this.lbsAddress == null) {
                    int attempt = 0;

                    while (attempt < 2) {
                        if (this.requestLbsAddress()) {
                            break;
                        }

                        // Two failed LBS tries return at once and leave the channel and selector
                        // fields as they were.
                        if (attempt == 1) {
                            return;
                        }

                        ++attempt;
                    }
                }

                this.channel = SocketChannel.open();
                Socket channelSocket = this.channel.socket();
                channelSocket.setTcpNoDelay(true);
                channelSocket.setKeepAlive(true);
                channelSocket.connect(this.lbsAddress, 500);
                Log2.verbose("MessageSendClientBase", "SocketChannel recreate");

            }

            this.channel.configureBlocking(false);
            if (this.selector == null || !this.selector.isOpen()) {
                System.setProperty("java.net.preferIPv4Stack", "true");
                System.setProperty("java.net.preferIPv6Addresses", "false");
                this.selector = Selector.open();
                Log2.verbose("MessageSendClientBase", "Selector recreate");

            }

            this.channel.register(this.selector, 1);
        } catch (Exception e) {
            // On any failure the selector and channel are closed and cleared, so the next call
            // starts from scratch.
            if (this.selector != null) {
                try {
                    this.selector.close();
                    this.selector = null;
                } catch (IOException closeError) {
                    this.selector = null;
                }
            }

            if (this.channel != null) {
                try {
                    this.channel.close();
                    this.channel = null;
                } catch (IOException closeError) {
                    this.channel = null;
                }
            }

            try {
                // Within tryReconnect this 500 ms pause follows tries 1 and 2 only, not the last
                // one.
                if (this.reconnectCount < 3) {
                    Thread.sleep(500L);
                    Log2.verbose("MessageSendClientBase", "sleep 500ms");
                }
            } catch (InterruptedException interrupted) {
                Log2.verbose("MessageSendClientBase", "InterruptedException");
            }
            Log2.verbose("MessageSendClientBase", "Connet is failed or time out,the system will automatically re-connected : IOException");
        }

    }

    protected boolean tryReconnect() {
        // Example: tries with reconnectCount 1, 2 and 3 all fail, the count reaches 4, flag 0 and
        // rollback are set, and false returns; success on any try returns true at once.
        this.reconnectCount = 1;
        boolean reconnected = false;

        boolean finished = false;
        do {
            this.reconnect();

            try {
                if (this.channel != null && this.channel.isConnected() && this.selector != null && this.selector.isOpen()) {
                    reconnected = true;
                    finished = true;
                    Log2.verbose("MessageSendClientBase", "Reconnect,your network connection is restored to normal ");
                    return reconnected;
                }

                Log2.verbose("MessageSendClientBase", "Number of reconnect:" + this.reconnectCount);
                ++this.reconnectCount;
                finished = this.reconnectCount > 3;
                if (finished) {
                    if (!reconnected) {
                        this.callback.setSettingFlag(0, true);
                        this.callback.rollback();
                    }

                    return reconnected;
                }
            } catch (Exception e) {
                // An exception in the check clears both fields and counts as a failed try; leaving
                // the loop after the third one reaches the rollback below.
                e.printStackTrace();
                Log2.verbose("MessageSendClientBase", "test Exception time is " + this.reconnectCount);
                this.selector = null;
                this.channel = null;
                ++this.reconnectCount;
                finished = this.reconnectCount > 3;
            }
        } while (!finished);

        if (!reconnected) {
            this.callback.setSettingFlag(0, true);
            this.callback.rollback();
        }

        return reconnected;
    }


    /**
     * Wait for the notification
     */
    protected void waitForNotify() {
        synchronized (this) {
            try {
                Log2.verbose("MessageSendClientBase", "MessageSendClient Status is WAITING");
                // Waits once with no condition: it returns on the next notify on this object or on
                // an interrupt, and keeps no record of earlier notifies.
                this.wait();
            } catch (InterruptedException e) {
                Log2.verbose("MessageSendClientBase", "MessageSendClient  is WAITING exception");
            }

        }
    }

    public void stopAll() {
        // Same steps as handleError without the error-specific call.
        this.notifyReconnect();
        this.callback.setSettingFlag(0, true);
        this.closeSocket();
        this.callback.startSync();
        this.callback.refresh();
    }

    public void closeConnection() {
        // Sets flag 0 and closes the socket, without the 500 message, sync restart or refresh.
        this.callback.setSettingFlag(0, true);
        this.closeSocket();
    }

    /**
     * Reset the send state
     */
    protected void resetState() {
        this.resetFlags();
        this.callback.stopSync();
        this.callback.flushQueue();
        this.callback.setSettingFlag(6, true);
    }

    /**
     * Reset the send flags
     */
    protected void resetFlags() {
        this.sendPending = false;
        this.sendReady = true;
        this.sendCount = 0;
    }

    /**
     * Handles a local login command (501/502); ImsReloginClient does the real work.
     */
    protected boolean dispatchCommand(int cmd, byte[] bytes) {
        return false;
    }

    public void sendData() {
        try {
            // Writes the callback's footer bytes and reports their count; an IOException is
            // printed and not passed on.
            this.sendBytes = this.callback.getFooter();
            this.sendBuffer = ByteBuffer.wrap(this.sendBytes);
            this.channel.write(this.sendBuffer);
            this.callback.getCodeStatus(this.sendBytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void prepareSendBuffer() {
        // Wraps the checksum bytes into sendBuffer without writing them.
        this.sendBytes = this.callback.getChecksum();
        this.sendBuffer = ByteBuffer.wrap(this.sendBytes);
    }


}
