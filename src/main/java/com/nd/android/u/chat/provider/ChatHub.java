/*
 * Lazily created singleton through which chat screens reach host-supplied callbacks: an
 * ActionHandler for list actions, a ContextListener and a MessageListener. Each dispatch method
 * forwards only when its callback is set and otherwise does nothing, so callers need no null
 * checks. Each setter replaces the earlier callback.
 */
package com.nd.android.u.chat.provider;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.listener.ActionHandler;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.spi.ContextListener;
import com.nd.android.u.chat.provider.spi.MessageListener;

public class ChatHub {
	
	/**
	 * Public, so the instance can be read or replaced directly without going through getInstance.
	 */
	public static ChatHub instance;

	private ChatHub(){}

	/**
	 * No locking, so the first call should come from a single thread.
	 */
	public static ChatHub getInstance(){
		if(instance == null){
			instance = new ChatHub();
		}
		return instance;
	}

	private ActionHandler listHelper;
	private ContextListener contextListener;
	private MessageListener sendListener;

	public void notifyContext(Context aContext) {
		if(contextListener != null){
			contextListener.onContext(aContext);
		}
	}

	public void dispatchContextId(Context aContext, long anId) {
		if(listHelper != null){
			listHelper.handleId(aContext, anId);
		}
	}

	public void dispatchAdapterItem(Context aContext, BaseAdapter anAdapter, int anIndex, String anId) {
		if(listHelper != null){
			listHelper.handleAdapter(aContext, anAdapter, anIndex, anId);
		}
	}

	public void dispatchMessage(Context aContext, MessageTarget aTarget) {
		if(sendListener!= null){
			sendListener.onMessage(aContext, aTarget);
		}
	}

	public void setSendListener(MessageListener aListener){
		this.sendListener = aListener;
	}

	public void setContextListener(ContextListener aListener){
		this.contextListener = aListener;
	}

	public void setListHelper(ActionHandler aHelper){
		this.listHelper = aHelper;
	}
	
	public void dispatchListMessage(Context aContext, MessageTarget aTarget){
		if(listHelper != null){
			listHelper.handleItem(aContext, aTarget);
		}
	}

}
