/*
 * Callback contract for incoming packet events, with one method per kind of notification. Each
 * method gets the received Packet plus a Bundle, a ServiceClient, or both, depending on what that
 * event has to pass back.
 */
package com.nd.android.u.ims.command;

import android.os.Bundle;

import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.ims.model.Packet;

public interface ImsEventHandler {

	public void onNotifyOnline(Packet packet, Bundle callbackBundle);
	public void onNotifyMessage(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	/**
	 * onNotifyAck, onNotifyUid and onNotifyPacket take no Bundle, so anything they report can only
	 * go through the ServiceClient.
	 */
	public void onNotifyAck(Packet packet, ServiceClient callbackObj);
	public void onNotifyFriends(Packet packet, Bundle callbackBundle);
	public void onNotifyFriendStatus(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void onNotifyUid(Packet packet, ServiceClient callbackObj);
	public void onNotifySign(Packet packet, Bundle callbackBundle);
	public void onNotifySignText(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void onNotifyPacket(Packet packet, ServiceClient callbackObj);
	public void onNotifyOffline(Packet packet, Bundle callbackBundle);
	public void onNotifySysAvatar(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void onNotifyOfflineMessage(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
}
