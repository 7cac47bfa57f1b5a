/*
 * An Android Service that, in onCreate, creates one static MessageSender and starts it on a static
 * thread. It then registers a receiver for screen, connectivity and time broadcasts and calls
 * imClient.reset. onDestroy calls imClient.start, unregisters the receiver, and clears the cache
 * and closes the channel. onBind returns a ServiceBinder that holds this service.
 */
package com.nd.android.ims.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.logging.Log2;
import com.nd.android.u.session.Session;

public class ReceiveMessageServiceBase extends Service
{
	/**
	 * Created once in onCreate with the action formed from the package name plus ".msg".
	 */
	Intent intent = null;
	private boolean started = false;
	Handler handler = new ServiceMessageHandler(this);

	private NetworkStateReceiver screenReceiver;

	public void registerScreenReceiver()
	{
		// The receiver object is made once per service instance and reused on later registrations.
		if (screenReceiver == null)
			screenReceiver = new NetworkStateReceiver(this);
		// The filter covers screen-on, connectivity change and time change, at priority 1000.
		IntentFilter screen_filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screen_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		screen_filter.addAction(Intent.ACTION_TIME_CHANGED);
		screen_filter.setPriority(1000);
		registerReceiver(screenReceiver, screen_filter);
	}

	public void unregisterScreenReceiver()
	{
		// Must follow registerScreenReceiver. Android throws IllegalArgumentException when asked
		// to unregister a receiver that is not registered.
		unregisterReceiver(screenReceiver);
	}
	
	
	protected ServiceClient imClient;
	
	/**
	 * Static, so a service created again reuses the running sender thread rather than starting a
	 * second one.
	 */
	public static Thread senderThread;
	
	public static MessageSender sender;

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	private final IBinder binder = new ServiceBinder(this);

	@Override
	public void onCreate()
	{

		Log2.info("ReceiveMessageServiceBase", "myservice onCreate");
		super.onCreate();

		if (intent == null)
			intent = new Intent(getPackageName() + ".msg");

		// The sender gets imClient as it is at this point in onCreate.
		if (sender == null)
		{
			sender = new MessageSender(handler ,imClient);
		}
		
		if(senderThread == null)
		{
			senderThread = new Thread(sender);
			senderThread.start();
		}
		
	
		if (started && !Session.getInstance().isConnected())
		{
			sender.wakeLoseLineTimer();
		}
		started = true;
		registerScreenReceiver();
		// Sets the keepalive alarm; onDestroy cancels it through imClient.start().
		imClient.reset();
	}

	@Override
	public void onDestroy()
	{
		Log2.error("ReceiveMessageServiceBase", "myservice onDestroy");
			// The client is stopped before the receiver is removed, and the cache is cleared
			// before the channel is closed.
			imClient.start();
			unregisterScreenReceiver();
			imClient.clearCache();
			imClient.closeChannel();
		super.onDestroy();

	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log2.info("ReceiveMessageServiceBase", "myservice onStart");
		super.onStart(intent, startId);
	}

}
