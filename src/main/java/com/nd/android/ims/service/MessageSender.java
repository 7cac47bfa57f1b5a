/*
 * Runs on its own thread, taking raw packets from config and choosing what to do from the 16-bit
 * command at byte 18 and from whether the Session is connected. Login, reconnect and relogin paths
 * are bracketed by callback.checkFlag(true) and checkFlag(false). On failure they call stopAll and
 * usually wakeLoseLineTimer, and on success resetFlags. When connected, commands that do not
 * return early are written to the channel. A short or failing write is retried once and then
 * handed to sendWithRelogin.
 */
package com.nd.android.ims.service;

import android.os.Handler;

import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.ims.codec.ByteUtil;
import com.nd.android.u.logging.Log2;
import com.nd.android.u.session.Session;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MessageSender extends NetWorkReconnectClient implements Runnable
{

	/**
	 * Last command seen, kept so that run's catch block can pass it to sendWithRelogin after
	 * processMessage throws.
	 */
	private int kancommand;



	/**
	 * Builds the dispatcher and receive client and wraps each in a Thread, but starts neither
	 * thread here.
	 */
	public MessageSender(Handler handler,ServiceClient client)
	{
		this.callback = client;
		this.handler = handler;	
		
		sendHandler = new MessageDispatcher(client);
		sendThread = new Thread(sendHandler);
		
		receiveClient = new MessageReceiveClient(handler,client);
		receiveThread = new Thread(receiveClient);		
		
	}

	private int processMessage(Object o)
	{
		byte[] buffer = (byte[]) o;
		// Big-endian unsigned short at bytes 18–19, which is where PacketWriter's header puts the
		// command; bytes 0x01,0xF5 give 501.
		int command = ByteUtil.readShort(buffer, 18);
		kancommand = command;

		// wrap shares the packet array, so every later write sends these exact bytes and moves
		// sendBuffer's position.
		sendBuffer = ByteBuffer.wrap(buffer);

		// 登录指令
		if (command == 501
				|| command == 502)
		{
			// Session会话未建立
			if (!Session.getInstance().isConnected())
			{
					Log2.info("MessageSendClient", "Start login system");
					// 根据锁标识判断是否需要重新进行重连
					if (callback.checkFlag(true))// 此处加锁
					{
						// dispatchCommand returns false when login fails. initialize and the flag
						// release below still run in both outcomes.
						if (!dispatchCommand(command, buffer))
						{
							stopAll();
							// Only when byte 29 of the packet is 0, 4, 5 or 6 does a failed login
							// also wake the lose-line timer; any other value only stops.
							if (buffer[29] == 6 || buffer[29] == 0
									|| buffer[29] == 5 || buffer[29] == 4)
							{
								Log2.info("MessageSendClient",
										"Ticket Login fail,start loselinerelogin");
								wakeLoseLineTimer();
							}

						}
						else
						{
							resetFlags();
						}
						callback.initialize();
						callback.checkFlag(false);// 避免死锁，在这儿必须显示的释放锁
					}
			}
			else
			{
				// A login command while already connected is not sent again; the client is only
				// reinitialized.
				callback.initialize();
				Log2.error("MessageSendClient",
						"IMS currently has been online, receiving a login repeat cmd");
			}
		}
		else
		{
			// 会话未建立
			if (!Session.getInstance().isConnected())
			{

				// While disconnected only 504, 506, 507 and 557 act; every other command is logged
				// and dropped without any write.
				switch (command)
				{
					case 504:
					{
						if (callback.checkFlag(true))
						{
							// Reconnects with the client's stored user name and token, passing 0
							// as the third argument.
							if (reconnect(callback.getUserName(), callback.getToken(), 0))
							{
								Log2.verbose("MessageSendClient",
										"loselinerelogin success,loseLineTimer is waiting");
								resetFlags();
							}
							else
							{
								stopAll();
							}
							callback.checkFlag(false);// 此处必须要显示的避免死锁
						}
						break;
					}
					case 506:
					{
						Log2.info(
								"MessageSendClient",
								"offline Receive Network not available:  "
										+ command);
						this.oapNotified = true;
						break;
					}
					case 507:
					{
						
						// This runs before the flag check, so the timer is notified even when
						// checkFlag(true) refuses.
						notifyOapTimer();//打开首次心跳触发
						
						
						if (callback.checkFlag(true))
						{
							if (!requestLbsAddress())
							{
								
						
								Log2.error("MessageSendClient",
										"Network is available first reconnect failed");
								stopAll();
								Log2.error("MessageSendClient",
										"Start dropping reconnect");
								wakeLoseLineTimer();
								
							}
							else
							{
								Log2.error("MessageSendClient",
										"Network is available , the first reconnect successfully");
								resetFlags();
							}

							callback.checkFlag(false);// 此处必须要显示的避免死锁

						}
						break;
					}
					case 557:
					{
						this.oapNotified = true;
						break;
					}
					default:
					{
						Log2.error("MessageSendClient", "not logged on, receive cmd："
								+ command);
						break;
					}
				}
			}
			else
			// 建立会话成功
			{
				// Cases that return skip the channel write below. 32, 65088, 1717 and any unlisted
				// command fall through to it.
				switch (command)
				{
					case 32:
					case 65088:
					{
						notifyCheckTimer();
						break;
					}
					case 505:
					{
						if (callback.checkFlag(true))
						{
							if (!sendWithRelogin(command, sendBuffer))
							{
								stopAll();
								wakeLoseLineTimer();
							}
							else
							{
								resetFlags();
							}
							callback.checkFlag(false);// 此处必须要显示的避免死锁
						}
						return command;
					}
					case 506:
					{
						Log2.info("MessageSendClient",
								"Receive Network not available:  " + command);
						callback.setCodeFlag(-1, false);

						this.oapNotified = true;
						// 506 and 555 both end in handleError(120); 506 also clears the code flag
						// first.
						handleError(120);
						return command;
					}
					case 555:
					{
						Log2.verbose("MessageSendClient",
								"Receive offline orders:  " + command);
						handleError(120);
						return command;
					}
					case 556:
					{
						Log2.verbose("MessageSendClient",
								"Receive commands to exit the system:  "
										+ command);
						handleError(556);
						return command;
					}
					case 557:
					{
						sendData();
						this.oapNotified = true;
						return command;
					}
					case 1717:
					{
						prepareSendBuffer();
						notifyCheckTimer();
						break;
					}
					case 5501:
					{
						startSendThread();
						return command;
					}
					default:
					{
						 
						break;
					}
				}
				if (channel != null && channel.isConnected())
				{
					try
					{
						// write returns the bytes sent. For a 40-byte packet where write returns
						// 30, one more write sends the last 10; hasRemaining is then false and
						// control falls through to callback.reconnect.
						if (channel.write(sendBuffer) != buffer.length)
						{
	
							Log2.error("MessageSendClient",
									"Write data returned is not equal:"
											+ buffer.length);
							channel.write(sendBuffer);
							if (sendBuffer.hasRemaining())
							{
	
								Log2.error(
										"MessageSendClient",
										"second write returns are not equal:"
												+ buffer.length);
								if (!sendWithRelogin(command, sendBuffer))
								{
									stopAll();
									wakeLoseLineTimer();
								}
								else
								{
									resetFlags();
								}
								return command;
							}
						}
	
					}
					catch (IOException e)
					{
						Log2.error("MessageSendClient",
								"IO exception, resend the second");
	
						// After an IOException, one more write of what remains is tried. A second
						// exception or leftover bytes goes to sendWithRelogin.
						try
						{
							channel.write(sendBuffer);
							if (sendBuffer.hasRemaining())
							{
	
								Log2.error(
										"MessageSendClient",
										"after IO exception,second write returns are not equal:"
												+ buffer.length);
								if (!sendWithRelogin(command, sendBuffer))
								{
									stopAll();
									wakeLoseLineTimer();
								}
								else
								{
									resetFlags();
								}
								return command;
							}
	
						}
						catch (IOException e1)
						{
							if (e1 != null)
								Log2.error("MessageSendClient",
										"Second IO exception, reconnect"
												+ e1.getMessage());
							e1.printStackTrace();
							if (!sendWithRelogin(command, sendBuffer))
							{
								stopAll();
								wakeLoseLineTimer();
							}
							else
							{
								resetFlags();
							}
							return command;
						}
					}
	
					// Reached after a successful write, including the case where the first write
					// was short but the retry wrote the remaining bytes.
					callback.reconnect();
					callback.getCodeStatus(buffer.length);
				}
				else
				{
					// With no channel, or one that is not connected, the packet is sent through
					// sendWithRelogin instead.
					if (!sendWithRelogin(command, sendBuffer))
					{
						stopAll();
						wakeLoseLineTimer();
					}
					else
					{
						resetFlags();
					}
				}
			}
		}
		return command;
	}

	@Override
	public void run()
	{
		while (true)
		{
			// Blocks on config for the next packet and loops forever; a null item is only logged.
			Object o = config.takeMessage();
			if (o != null)
			{
				try
				{
					kancommand = processMessage(o);
					Log2.verbose("MessageSendClient", "Send     messages to   server："
							+ kancommand);
				}
				catch (Exception e)
				{
					callback.checkFlag(false);// 此处必须要显示的避免死锁
					Log2.error("MessageSendClient",
							"catch MessageSendClien the outest exception ");
					e.printStackTrace();
					// No exception is both of these types, so the type test always holds. A
					// relogin is tried whenever the exception has a non-null message.
					if (e.getMessage() != null
							&& (!(e instanceof ArrayIndexOutOfBoundsException)
							|| !(e instanceof IllegalThreadStateException)))
					{
						Log2.error("MessageSendClient",
								"MessageSender  outermost exception then relogin");
						// Resends with the command and sendBuffer left by the failed
						// processMessage call.
						sendWithRelogin(kancommand, sendBuffer);
					}

				}
			}
			else
			{
				Log2.info("MessageSendClient", "Message queue receives a null object");
			}
		}
	}

}
