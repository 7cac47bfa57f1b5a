/*
 * Lazily created singleton holding the MessageSender that sendMessage forwards to; until setSender
 * is called, sending does nothing.
 */
package com.nd.android.u.chat.provider;

import android.content.Context;
import android.os.Handler;

import com.nd.android.u.chat.provider.spi.ChatEventListener;
import com.nd.android.u.chat.provider.spi.MessageSender;

public class SenderHolder {
	
	private MessageSender sender;
	private ChatEventListener listener;
	private static SenderHolder instance;
	
	private SenderHolder(){
		
	}
	
	public static SenderHolder getInstance(){
		if(instance == null){
			instance = new SenderHolder();
		}
		return instance;
	}
	
	public void sendMessage(Context aContext, long anId, String aKey, Handler aHandler){
		if(sender != null){
			sender.sendMessage(aContext, anId, aKey,aHandler);
		}
	}
	
	public void setSender(MessageSender aSender){
		this.sender = aSender;
	}
	
	public void setListener(ChatEventListener aListener){
		this.listener = aListener;
	}
	
	/**
	 * Returns null while no sender has been set.
	 */
	public MessageSender getSender(){
		return sender;
	}

}
