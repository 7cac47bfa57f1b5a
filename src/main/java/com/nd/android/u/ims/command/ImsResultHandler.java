/*
 * Contract for decoding server replies: each method reads a received Packet and passes what it
 * finds into the caller's Bundle or through ServiceClient callbacks. ParseImsCmdImpl implements it
 * and treats a packet version of 200 as success in the acknowledgement-style replies. checkSendOk
 * is the only method that returns a value, and it reports whether the reply signalled success.
 */
package com.nd.android.u.ims.command;

import android.os.Bundle;

import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.ims.model.Packet;

public interface ImsResultHandler {

	public void parseOnlineList(Packet packet, Bundle callbackBundle);
	public void parseMessageReceive(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void parseSendResult(Packet packet, ServiceClient callbackObj);
	public void parseFriendList(Packet packet, Bundle callbackBundle);
	public void parseFriendStatus(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void parseUidReply(Packet packet, ServiceClient callbackObj);
	public void parseSignText(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void parseBatch(Packet packet, ServiceClient callbackObj);
	public void parseSysAvatar(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public boolean checkSendOk(Packet packet, ServiceClient callbackObj);
	public void parseOfflineMessage(Packet packet, Bundle callbackBundle, ServiceClient callbackObj);
	public void onMessageSent(Packet packet, ServiceClient callbackObj);
	public void parseRecvMessage(Packet packet, ServiceClient callbackObj);
}
