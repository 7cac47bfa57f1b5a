/*
 * Contract for turning outgoing requests into byte arrays, where each method returns one encoded
 * packet. AssemblyImsCmdImpl implements it: it draws sequence numbers from its own counter and
 * writes most packets through a shared PacketWriter. The builders without parameters produce
 * fixed-layout request packets that need no input from the caller.
 */
package com.nd.android.u.ims.command;

public interface ImsPacketBuilder {

	public byte[] buildQuery(int type, int value);
	public byte[] buildSendMessage(int type, long uid, int seq, String content);
	public byte[] buildSendText(int type, long uid, String content);
	public byte[] buildSendFile(int type, String owner, int format, 
			String fileKey, int size);
	/**
	 * count is the number of entries taken from uidAry, so it must not exceed the array's length.
	 */
	public byte[] buildUidList(int count, long[] uidAry);
	public byte[] buildAck(long ack);
	public byte[] buildSyncRequest(long sesseionId, long userId, long maxId);
	public byte[] buildVoiceUpload(long senderUid, String senderMulptid, long recverUid, String owner, String fkey);
	public byte[] buildTextMessage(String content);
	public byte[] buildRelay(String uid, String destuid, int uids, int starttime);
	public byte[] buildHeartbeat();
	public byte[] buildRequestOnline();
	public byte[] buildGetStatus();
	public byte[] buildGetServerTime();
	public byte[] buildGetFriends();
	public byte[] buildGetProfile();
	public byte[] buildGetSign();
	public byte[] buildGetAvatar();
	public byte[] buildGetFriendRequests();
	public byte[] buildGetGroups();
	public byte[] buildGetGroupInfo();
	public byte[] buildGetMembers();
	public byte[] buildGetSysAvatar();
}
