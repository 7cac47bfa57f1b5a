/*
 * Sends chat events as broadcasts limited to the host package, through one shared Intent and one
 * shared Bundle held by a lazily created singleton. Each send method clears the Bundle, writes the
 * "cmd" code and any payload, copies the Bundle onto the Intent and broadcasts it. Because
 * putExtras merges into the Intent's existing extras, payload keys from an earlier send stay on
 * the Intent until they are overwritten; only sendCmd11009 replaces them. ChatSdk.appContext must
 * be set before the first getInstance call.
 */
package com.nd.android.u.chat.broadcast;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.ChatSdk;

/**
 * Broadcasts chat events to receivers listening for the action "<package name>.msg"; every event
 * carries an int "cmd" extra that tells receivers which event it is. The sends share one Intent and
 * Bundle and come from the UI thread and the IMS read thread alike, so they are synchronized.
 */
public class ChatBroadcaster {
	private static ChatBroadcaster instance;
	private Intent intent;
	private Bundle params;
	public ChatBroadcaster() {
		this.intent = null;
		this.params = new Bundle();
		// The action is the host package name plus ".msg", so a package a.b gives the action
		// a.b.msg; setPackage keeps delivery inside that same package.
		this.intent = new Intent(ChatSdk.appContext
				.getPackageName() + ".msg");
		this.intent.setPackage(ChatSdk.appContext.getPackageName());
	}

	/**
	 * Builds the instance on the first call, and building it dereferences ChatSdk.appContext, so
	 * this fails if the context is not set yet.
	 */
	public static ChatBroadcaster getInstance() {
		if (instance == null)
			instance = new ChatBroadcaster();
		return instance;
	}

	public synchronized void sendResultCode(int resultcode){
		this.params.clear();
		this.params.putInt("resultcode",resultcode);
		this.params.putInt("cmd",5502);
		this.intent.putExtras(params);
		ChatSdk.appContext.sendBroadcast(intent);
	}
	
	public synchronized void sendGroup(long gid){
		this.params.clear();
		// Uses the same cmd 11009 as sendCmd11009, but also carries the group id under "gid".
		this.params.putInt("cmd", 11009);
		this.params.putLong("gid",gid);
		// Merges into the Intent: a later sendCmd403, for example, still delivers this gid
		// alongside cmd 403, because only "cmd" is overwritten.
		this.intent.putExtras(params);
		ChatSdk.appContext.sendBroadcast(intent);
	}
	public synchronized void sendMsgData(String msgData) {
		this.params.clear();
		this.params.putInt("cmd", 2000);
		this.params.putString("msgData", msgData);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendError(String msg, int erorcode) {
		this.params.clear();
		this.params.putInt("cmd", 402);
		this.params.putInt("erorcode", erorcode);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd403() {
		this.params.clear();
		this.params.putInt("cmd", 403);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}
	
	/**
	 * Generic sender that puts only the given cmd; any other keys the receiver sees are left over
	 * from earlier sends.
	 */
	public synchronized void sendCmd(int cmd){
		this.params.clear();
		this.params.putInt("cmd", cmd);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd404() {
		this.params.clear();
		this.params.putInt("cmd", 404);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCode(int code) {
		this.params.clear();
		this.params.putInt("cmd", 65060);
		this.params.putInt("code", code);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd405() {
		this.params.clear();
		this.params.putInt("cmd", 405);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd505() {
		this.params.clear();
		this.params.putInt("cmd", 505);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd9() {
		this.params.clear();
		// The cleared Bundle is replaced by a fresh one, and params refers to that new Bundle for
		// this send and every later one.
		this.params = new Bundle();
		this.params.putInt("cmd", 9);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd16() {
		this.params.clear();
		this.params = new Bundle();
		this.params.putInt("cmd", 16);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd506() {
		this.params.clear();
		this.params.putInt("cmd", 506);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd507() {
		this.params.clear();
		this.params.putInt("cmd", 507);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd12000() {
		this.params.clear();
		this.params.putInt("cmd", 12000);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd10003() {
		this.params.clear();
		this.params.putInt("cmd", 10003);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd31() {
		this.params.clear();
		this.params.putInt("cmd", 31);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}

	public synchronized void sendCmd65063() {
		this.params.clear();
		this.params.putInt("cmd", 65063);
		this.intent.putExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}
	
	public synchronized void sendCmd11009() {
		this.params.clear();
		this.params.putInt("cmd", 11009);
		// replaceExtras swaps out the whole extras set, so unlike the other sends this one drops
		// keys such as "gid" or "msgData" left by earlier sends, and receivers see only cmd 11009.
		this.intent.replaceExtras(this.params);
		ChatSdk.appContext.sendBroadcast(this.intent);
	}
	
}
