/*
 * Reads framed packets from a non-blocking socket on its own thread and turns each one into a
 * handler Message or a direct call on the service client. run waits on the selector, and
 * onReadable puts any bytes kept from the last read at the front of readBuffer, reads more and
 * gives the buffer to parseMessages one packet at a time. parseMessages checks the 28-byte header
 * and passes the packet to dispatchCommand, and a non-null Message result is posted to the
 * handler. An unparsed tail is kept in pendingBytes between reads. The thread parks in
 * waitForNotify while suspended, after an error and on commands 9 and 33, and goes on when
 * startReceiveThread in MessageSendClientBase raises wakes and notifies this object, or on an
 * interrupt.
 */
package com.nd.android.ims.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.config.RuntimeSettings;
import com.nd.android.u.ims.codec.ByteUtil;
import com.nd.android.u.ims.command.ImsEventHandler;
import com.nd.android.u.ims.command.ImsResultHandler;
import com.nd.android.u.ims.command.impl.GroupCmdParser;
import com.nd.android.u.ims.command.impl.ParseImsCmdImpl;
import com.nd.android.u.ims.model.Packet;
import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.session.Session;
import com.nd.android.u.logging.Log2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class MessageReceiveClient implements Runnable {

    /**
     * Service client that gets decoded packets, byte counts and resume and release calls; it is
     * set once in the constructor.
     */
    protected ServiceClient callback;
    /**
     * Handler that gets dispatchCommand results; command 33 also posts to the front of its queue.
     */
    private Handler handler;
    /**
     * Set by setSelector; run uses it without a null check, so it must be set before the thread
     * starts.
     */
    private Selector selector;
    /**
     * When true, run parks in waitForNotify after each select returns and skips that round's keys.
     */
    private boolean suspended;
    /**
     * When true, an exception in run does not call callback.release().
     */
    private boolean stopped;
    /**
     * Loop condition of run; the constructor sets it true and this class does not change it.
     */
    private boolean running;
    // Wakes given by startReceiveThread, and the count when the current read began: a wake given
    // after that, even before the wait, is not lost.
    volatile int wakes;
    /**
     * Copy of wakes that run takes before each select; waitForNotify blocks only while wakes still
     * equals it.
     */
    private int seen;
    /**
     * Parser singletons used by dispatchCommand; pushHandler serves most commands from 65025 up.
     */
    private ImsResultHandler commandHandler;
    private ImsEventHandler pushHandler;
    /**
     * One bundle reused across packets; only some cases clear it before a parser fills it, and
     * client calls get this same instance.
     */
    private Bundle dataBundle;
    /**
     * Holds kept bytes plus new reads; with 20480 bytes, one packet's body can be at most 20452
     * bytes.
     */
    private ByteBuffer readBuffer;
    /**
     * Holds the unparsed tail of the last read, pendingLength bytes of it; it is as large as
     * readBuffer, so any tail fits.
     */
    private byte[] pendingBytes;
    private int pendingLength;


    public MessageReceiveClient(Handler handler, ServiceClient callback) {
        this.running = true;
        this.commandHandler = ParseImsCmdImpl.getInstance();
        this.pushHandler = GroupCmdParser.getInstance();
        this.dataBundle = new Bundle();
        this.readBuffer = ByteBuffer.allocate(20480);
        this.pendingBytes = new byte[20480];
        this.pendingLength = 0;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Parses one packet starting at the given offset of the read buffer.
     *
     * @return the number of bytes left after the packet
     */
    private int parseMessages(int length, int offset) {
        // Fewer than 28 bytes cannot hold a header, so length comes back unchanged and the caller
        // keeps the bytes for the next read.
        if (length >= 28) {
            byte[] data = this.readBuffer.array();
            // Header layout read by ByteUtil: marker int at 0, version short at 4, command short
            // at 18, flags int at 20, body length int at 24.
            int flag = ByteUtil.readInt(data, offset + 0);
            // A bad start marker is logged and one byte is skipped, so the caller scans forward
            // for the next marker.
            if (flag != 54328) {
                Log2.error("MessageReceiveClient", "dwFlag:" + flag);
                return length - 1;
            } else {
                int version = ByteUtil.readShort(data, offset + 4);
                int command = ByteUtil.readShort(data, offset + 18);
                Log2.verbose("MessageReceiveClient", "Received commands from server\uff1a" + command);
                int flags = ByteUtil.readInt(data, offset + 20);
                int bodyLength = ByteUtil.readInt(data, offset + 24);
                // 28-byte header followed by the body
                if (bodyLength < 0 || bodyLength > data.length - 28) {
                    // An out-of-range length returns length unchanged, which onReadable handles
                    // like an incomplete packet and keeps the bytes.
                    Log2.error("MessageReceiveClient", "bodyLength:" + bodyLength);
                    return length;
                }
                int packetLength = bodyLength + 28;
                // Example: 40 bytes whose header declares a 20-byte body need 48, so length comes
                // back unchanged and the bytes wait for more data.
                if (length < packetLength) {
                    Log2.info("MessageReceiveClient", "no enough content data..");
                } else {
                    byte[] body = new byte[bodyLength];
                    System.arraycopy(data, offset + 28, body, 0, bodyLength);
                    Packet packet = new Packet();
                    packet.setVersion(version);
                    // The Packet setters are used as they stand: the command goes into length and
                    // the body size into type, and dispatchCommand switches on getLength().
                    packet.setLength(command);
                    packet.setFlags(flags);
                    packet.setType(bodyLength);
                    packet.setBody(body);
                    // Reports the full packet size, header plus body, to the client.
                    this.callback.hasCode(packet.getType() + 28);
                    // Command 9 makes the client resume and parks this thread; returning 0 tells
                    // onReadable that the buffer is done, so it parses no bytes after this packet.
                    if (packet.getLength() == 9) {
                        this.callback.resume();
                        this.waitForNotify();
                        length = 0;
                    } else {
                        Message message;
                        // A failing parser is logged and yields no message, so one bad packet does
                        // not end the read loop.
                        try {
                            message = this.dispatchCommand(packet, this.callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = null;
                            Log2.error("MessageReceiveClient", "Generates an Error Message");
                        }

                        if (message != null) {
                            this.handler.sendMessage(message);
                        }

                        // Example: 100 bytes holding a 68-byte packet leave 32, and onReadable
                        // parses those from offset 68.
                        length -= packetLength;
                        if (length <= 0) {
                            length = 0;
                        }
                    }
                }
            }
        }

        return length;
    }

    /**
     * Blocks on this instance's monitor until startReceiveThread counts a wake and notifies the
     * same object; a wake given since the current read began returns at once. An interrupt only
     * logs and returns.
     */
    private void waitForNotify() {
        Log2.verbose("MessageReceiveClient", "MessageReceiveClient is wait");

        try {
            synchronized (this) {
                // The loop keeps waiting on wake-ups that came without a new count.
                while (this.wakes == this.seen) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {
            Log2.error("MessageReceiveClient", "MessageReceiveClient is wait Exception");
        }

    }

    /**
     * Maps the command, read through getLength(), to parser calls and returns a Message for the
     * handler, or null when nothing is to be posted; it runs on the receive thread and blocks
     * there for command 33.
     */
    public Message dispatchCommand(Packet packet, ServiceClient client) {
        Message message = null;
        switch (packet.getLength()) {
            // parseMessages handles 9 itself, so this case only matters for other callers.
            case 9:
                break;
            case 16:
                // A Message is posted only when checkSendOk accepts the reply.
                if (this.commandHandler.checkSendOk(packet, client)) {
                    message = new Message();
                    message.what = 16;
                }
                break;
            case 17:
                client.disconnect();
                break;
            case 31:
                this.commandHandler.parseRecvMessage(packet, client);
                message = new Message();
                message.what = 31;
                break;
            case 32:
                this.commandHandler.onMessageSent(packet, client);
                break;
            case 33: {
                // Sends a config request and sets debug mode, puts message 33 ahead of everything
                // queued, then parks this thread until startReceiveThread wakes it; the null
                // result posts nothing more.
                CommandSender.getInstance().sendConfigRequest();
                Session.getInstance().setDebug(true);
                Message frontMessage = new Message();
                frontMessage.what = 33;
                this.handler.sendMessageAtFrontOfQueue(frontMessage);
                this.waitForNotify();
                break;
            }
            case 39: {
                Bundle bundle = new Bundle();
                this.commandHandler.parseOnlineList(packet, bundle);
                message = new Message();
                message.what = 39;
                message.setData(bundle);
                break;
            }
            case 51: {
                // Friend status and friend list replies are dropped unless
                // RuntimeSettings.loggingEnabled is true, and both post what 51.
                if (!RuntimeSettings.loggingEnabled) {
                    break;
                }

                Bundle bundle = new Bundle();
                this.commandHandler.parseFriendStatus(packet, bundle, client);
                message = new Message();
                message.what = 51;
                message.setData(bundle);
                break;
            }
            case 53: {
                if (!RuntimeSettings.loggingEnabled) {
                    break;
                }

                Bundle bundle = new Bundle();
                this.commandHandler.parseFriendList(packet, bundle);
                message = new Message();
                message.what = 51;
                message.setData(bundle);
                break;
            }
            case 117:
                message = new Message();
                this.commandHandler.parseSendResult(packet, client);
                message.what = 117;
                break;
            case 119:
                this.commandHandler.parseBatch(packet, client);
                message = new Message();
                message.what = 119;
                break;
            case 20481:
                // Offline messages are added to the shared bundle without clearing it first, and
                // nothing is posted.
                this.commandHandler.parseOfflineMessage(packet, this.dataBundle, client);
                break;
            case 30010: {
                Bundle bundle = new Bundle();
                this.commandHandler.parseSignText(packet, bundle, client);
                message = new Message();
                message.what = 30010;
                message.setData(bundle);
                break;
            }
            case 30011:
                this.commandHandler.parseSysAvatar(packet, this.dataBundle, client);
                message = new Message();
                message.what = 30011;
                break;
            case 36864:
                this.commandHandler.parseUidReply(packet, client);
                message = new Message();
                message.what = 36864;
                break;
            case 36868:
                // This reply posts what 31, the same as command 31.
                this.dataBundle.clear();
                this.commandHandler.parseMessageReceive(packet, this.dataBundle, client);
                message = new Message();
                message.what = 31;
                break;
            case 65025: {
                this.pushHandler.onNotifyOnline(packet, this.dataBundle);
                // In these push cases the status code passed to the client is the header version
                // field.
                int code = packet.getVersion();
                client.handleBundleWithCode(this.dataBundle, code);
                break;
            }
            case 65026:
                this.pushHandler.onNotifyFriends(packet, this.dataBundle);
                client.sendBundleWithCode(this.dataBundle, packet.getVersion());
                break;
            case 65027:
                this.pushHandler.onNotifySign(packet, this.dataBundle);
                client.sendBundleWithCode(this.dataBundle, packet.getVersion());
                break;
            case 65058:
                this.pushHandler.onNotifyFriends(packet, this.dataBundle);
                client.removeBundle(this.dataBundle, packet.getVersion());
                break;
            case 65060:
                this.pushHandler.onNotifyFriends(packet, this.dataBundle);
                this.dataBundle.putInt("code", packet.getVersion());
                client.updateBundle(this.dataBundle, packet.getVersion());
                break;
            case 65063:
                // Only version 200 passes the flags field on to selectCode.
                if (packet.getVersion() == 200) {
                    client.selectCode(packet.getFlags());
                }
                break;
            case 65088:
                this.pushHandler.onNotifyAck(packet, client);
                break;
            case 65281:
                this.pushHandler.onNotifyUid(packet, client);
                break;
            case 65285:
                // These push cases clear the shared bundle first, so the parser fills it from
                // empty.
                this.dataBundle.clear();
                this.pushHandler.onNotifyMessage(packet, this.dataBundle, client);
                message = new Message();
                message.what = 65285;
                break;
            case 65344:
                this.pushHandler.onNotifyPacket(packet, client);
                message = new Message();
                message.what = 65344;
                break;
            case 65346:
                this.dataBundle.clear();
                this.pushHandler.onNotifyFriendStatus(packet, this.dataBundle, client);
                message = new Message();
                message.what = 65346;
                break;
            case 65348:
                this.dataBundle.clear();
                this.pushHandler.onNotifyOffline(packet, this.dataBundle);
                message = new Message();
                message.what = 65348;
                break;
            case 65350:
                this.dataBundle.clear();
                this.pushHandler.onNotifySysAvatar(packet, this.dataBundle, client);
                message = new Message();
                message.what = 65350;
                break;
            case 65352:
                this.dataBundle.clear();
                this.pushHandler.onNotifyOfflineMessage(packet, this.dataBundle, client);
                message = new Message();
                message.what = 65352;
                break;
            case 65360:
                this.pushHandler.onNotifySignText(packet, this.dataBundle, client);
                break;
            default:
                // Unknown commands are logged with their version and yield null.
                Log2.verbose("MessageReceiveClient", "Receive unresolved command :" + packet.getLength() + ",status:" + packet.getVersion());
        }

        return message;
    }

    public void close() {
        // Wakes a blocked select before closing the selector; run then gets an exception from the
        // closed selector and ends up in waitForNotify.
        if (this.selector != null) {
            this.selector.wakeup();
        }

        try {
            if (this.selector != null) {
                this.selector.close();
                Log2.verbose("MessageReceiveClient", "selector.close");
            }
        } catch (IOException e) {
            // A failed close leaves the field null, so a later close skips it.
            this.selector = null;
            e.printStackTrace();
        }

    }

    /**
     * Called by run for each readable key; any throwable leaves through sneakyThrow to run's
     * handler.
     */
    public void onReadable(SelectionKey key) {
        try {
            SocketChannel channel = (SocketChannel) key.channel();
            this.readBuffer.clear();
            // Kept bytes go to the start, and the position is set just after them, so the read
            // appends and parsing starts at a header.
            if (this.pendingLength > 0) {
                Log2.info("MessageReceiveClient", "buffer left last time: " + this.pendingLength);
                System.arraycopy(this.pendingBytes, 0, this.readBuffer.array(), 0, this.pendingLength);
                this.readBuffer.position(this.pendingLength);
            }

            int total = channel.read(this.readBuffer);
            // End of stream drops kept bytes, closes the channel, cancels its key and sends a
            // login text through CommandSender.
            if (total < 0) {
                this.pendingLength = 0;
                Log2.error("MessageReceiveClient", "receive data fail: " + total);
                channel.close();
                key.cancel();
                CommandSender.getInstance().sendLoginText(NetworkUtils.generateMessageId());
            } else {
                // total counts kept and new bytes together, all starting at offset 0.
                total += this.pendingLength;
                this.pendingLength = 0;
                if (total > 0) {
                    if (total >= 28) {
                        int offset = 0;
                        int remaining = total;

                        // Each pass parses one packet: 0 means all bytes are used, an unchanged
                        // count means the rest is incomplete and is kept, and a smaller count
                        // moves offset past the used bytes. Example: total 100, a 68-byte packet
                        // leaves 32 at offset 68; if that header declares a 40-byte body, 32 comes
                        // back and those bytes are kept.
                        do {
                            int left;
                            if ((left = this.parseMessages(remaining, offset)) <= 0) {
                                return;
                            }

                            if (left == remaining) {
                                this.pendingLength = left;
                                System.arraycopy(this.readBuffer.array(), offset, this.pendingBytes, 0, this.pendingLength);
                                return;
                            }

                            // A bad marker returns remaining - 1, so offset moves on by one byte
                            // to look for the next header.
                            offset += remaining - left;
                            remaining = left;
                        } while (true);
                    } else {
                        // No header fits in under 28 bytes, so all of them are kept for the next
                        // read.
                        Log2.info("MessageReceiveClient", "keep this data for next use: " + total);
                        this.pendingLength = total;
                        System.arraycopy(this.readBuffer.array(), 0, this.pendingBytes, 0, this.pendingLength);
                    }
                } else {
                    if (total != 0) {
                        this.pendingLength = 0;
                        Log2.error("MessageReceiveClient", "receive data fail: " + total);
                        channel.close();
                        throw new Exception();
                    }

                    // A read of 0 bytes with nothing kept just returns.
                    Log2.info("MessageReceiveClient", "no more data");
                }

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * MessageSendClientBase.startReceiveThread calls this before each start or wake.
     */
    public void setSelector(Selector selector) {
        this.selector = selector;
    }

    /**
     * Read by run after select returns; startReceiveThread sets it false and closeSocket sets it
     * true.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        while (this.running) {
            try {
                // Taking the count before select means a wake given while select blocks, or on the
                // way to waitForNotify, still releases the thread.
                this.seen = this.wakes;
                int selected = this.selector.select();

                // Pause until notified while suspended
                if (this.suspended) {
                    this.waitForNotify();

                    // Setting 0 skips this round's keys; they stay in the selected set for the
                    // next round.
                    selected = 0;
                }

                if (selected < 1) {
                    continue;
                }

                Iterator iterator = this.selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    SelectionKey key = (SelectionKey) iterator.next();

                    // remove the SelectionKey from the iterator first,
                    // we've already got a reference, which can be used to operate the event.
                    iterator.remove();

                    // A key turns invalid once its channel is closed, as onReadable does at end of
                    // stream.
                    if (key.isValid() && key.isReadable()) {
                        this.onReadable(key);
                    }
                }
            } catch (Exception e) {
                // Any exception, including one rethrown from onReadable or from a closed selector,
                // drops kept bytes, releases the client unless stopped, and parks until the next
                // wake.
                e.printStackTrace();
                this.pendingLength = 0;
                if (!this.stopped) {
                    this.callback.release();
                }

                this.waitForNotify();
                continue;
            }
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable leaves unchanged; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
