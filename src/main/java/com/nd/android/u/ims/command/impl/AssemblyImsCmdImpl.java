/*
 * Builds outgoing client packets as byte arrays. Most methods bump the shared seqNum, hand
 * PacketWriter a command code, that sequence and the declared body length, and then write the body
 * fields in order. A few methods instead fill a fixed 20-byte header or a 28-byte session packet
 * by hand. buildSessionStart opens a session: it resets seqNum to 1 and stores the session id that
 * every buildSessionPacket result embeds, so session packets built before it carry 0.
 */
package com.nd.android.u.ims.command.impl;

import com.nd.android.u.ims.codec.ByteUtil;
import com.nd.android.u.ims.codec.LittleEndianUtil;
import com.nd.android.u.ims.codec.PacketWriter;
import com.nd.android.u.ims.command.ImsPacketBuilder;
import com.nd.android.u.session.Session;

import java.util.UUID;

public class AssemblyImsCmdImpl implements ImsPacketBuilder {
	
	private static AssemblyImsCmdImpl instance = null;
	private final String tag = "AssemblyIMSCmdImpl";
	/**
	 * Shared sequence counter. Most builders pre-increment it and use the new value, buildUidList
	 * reuses the current value, nextSeq hands out the value before incrementing, and
	 * buildSessionStart resets it to 1.
	 */
	protected int seqNum = 0;
	protected PacketWriter packetBuilder = PacketWriter.getInstance();
	/**
	 * Set only by buildSessionStart, from its timeMs argument; it stays 0 until that call.
	 */
	private long sessionId;
	
	public static AssemblyImsCmdImpl getInstance(){
		if (AssemblyImsCmdImpl.instance == null){
			instance = new AssemblyImsCmdImpl();
		}
		return AssemblyImsCmdImpl.instance;
	}
	
	/**
	 * Writes little-endian fields at offsets 0 (int), 4 (short 2), 6 (int 0), 10 (command short),
	 * 12 (int) and 16 (int 0), which ends exactly at the 20-byte length.
	 */
	private byte[] buildHeader(short cmd){
		
		final int headerLength = 20;
		int startPos = 0;
		byte[] packetBytes = new byte[headerLength];
		
        LittleEndianUtil.writeInt(0x1d2d3d4d,	packetBytes,	startPos);	
        startPos +=4;
        
        LittleEndianUtil.writeShort(2,		packetBytes,	startPos);	
        startPos +=2;
        
        LittleEndianUtil.writeInt(0,		packetBytes,	startPos);
        startPos +=4;
        
        LittleEndianUtil.writeShort(cmd,	packetBytes,	startPos);
        startPos +=2;
        
        LittleEndianUtil.writeInt(0x01000000,	packetBytes,	startPos);
        startPos +=4;
        
        LittleEndianUtil.writeInt(0,		packetBytes,	startPos);
        
        return packetBytes;
	}

	@Override
	public byte[] buildQuery(int type, int value) {
		seqNum++;
		// The third argument is the length of the body written next: two ints here, so 4 + 4 = 8.
		packetBuilder.beginPacket(0x753B, seqNum, 8);
		packetBuilder.writeInt(type);
		packetBuilder.writeInt(value);
		
		return packetBuilder.getBuffer();
	}
	
	/**
	 * Uses ByteUtil at offsets 0 (int), 4 (short 0), 6 (session long), 14 (int 0), 18 (type
	 * short), 20 (seq int) and 24 (value int), which ends at 28.
	 */
	public byte[] buildSessionPacket(int type, int seq, int value){
		
		int startPos = 0;
		byte[] packetBytes = new byte[28];
		
		long session = sessionId;
        ByteUtil.writeInt(	0xD438,		packetBytes,	startPos);	
        startPos +=4;
        
        ByteUtil.writeShort(	0,		packetBytes,	startPos);	
        startPos +=2;
        
        ByteUtil.writeLong(	session,	packetBytes,	startPos);
        startPos +=8;
        
        ByteUtil.writeInt(	0,			packetBytes,	startPos);
        startPos +=4;
        
        ByteUtil.writeShort(	type,		packetBytes,	startPos);
        startPos +=2;
        
        ByteUtil.writeInt(	seq,	packetBytes,	startPos);
        startPos +=4;
        
        ByteUtil.writeInt(	value,	packetBytes,	startPos);
        
        return packetBytes;
	}
	
	@Override
	public byte[] buildSendMessage(int type, long uid, int seq, String content) {
		byte[] messageBytes = ByteUtil.encodeString(content);
		int bodyLength = messageBytes.length;
		// Takes the caller's seq and leaves seqNum untouched. The body is 1 type byte, an 8-byte
		// uid and the encoded content, so 10 content bytes give a length of 19.
		packetBuilder.beginPacket(0x20, seq, 9+bodyLength);
		packetBuilder.writeByte(type);
		packetBuilder.writeLong(uid);
		packetBuilder.writeBytes(messageBytes);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildSendText(int type, long uid, String content) {
		seqNum++;
		byte[] messageBytes = ByteUtil.encodeString(content);
		int bodyLength = messageBytes.length;
		packetBuilder.beginPacket(0x20, seqNum, 9+bodyLength);
		packetBuilder.writeByte(type);
		packetBuilder.writeLong(uid);
		packetBuilder.writeBytes(messageBytes);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildSendFile(int type, String owner, int format,
			String fileKey, int size) {
		seqNum++;
		byte[] ownerBytes = ByteUtil.encodeString(owner);
		int ownerLength = ownerBytes.length;
		byte[] fileKeyBytes = ByteUtil.encodeString(fileKey);
		int fileKeyLength = fileKeyBytes.length;
		// The length counts the 2-byte type, the owner bytes, 1 format byte, the key bytes and the
		// 2-byte size; for example, a 4-byte owner and a 6-byte key give 15.
		packetBuilder.beginPacket(0x9000, seqNum, 2+ownerLength+1+fileKeyLength+2);
		packetBuilder.writeShort(type);
		packetBuilder.writeBytes(ownerBytes);
		packetBuilder.writeByte(format);
		packetBuilder.writeBytes(fileKeyBytes);
		packetBuilder.writeShort(size);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildUidList(int count, long[] uidAry) {
		// Reuses the current seqNum without incrementing it. The body is a 2-byte count plus 8
		// bytes per uid, so 3 uids give 26.
		packetBuilder.beginPacket(0x9003, seqNum, 2 + count*8);
		packetBuilder.writeShort(count);
		for (int i = 0; i < count; i++){
			packetBuilder.writeLong(uidAry[i]);
		}
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildAck(long ack) {
		seqNum++;
		packetBuilder.beginPacket(0x754E, seqNum, 8);
		packetBuilder.writeLong(ack);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildSyncRequest(long sesseionId, long userId, long maxId) {
		seqNum++;
		packetBuilder.beginPacket(0x900D, seqNum, 24);
		packetBuilder.writeLong(sesseionId);
		packetBuilder.writeLong(userId);
		packetBuilder.writeLong(maxId);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildVoiceUpload(long senderUid, String senderMulptid, long recverUid, String owner, String fkey) {
		this.seqNum++;
		// Every call generates a new random GUID and a file name stamped with the current time in
		// milliseconds.
		String guid = UUID.randomUUID().toString();
		String voicefile = "androidVoice" + System.currentTimeMillis()+".amr";
		
		// size sums the character counts of the strings written below. Of the constant terms,
		// 8+8+2+1 match the two leading longs, the short and the flag byte, and the later 8
		// matches the receiver long.
		int size = 0;		

		if(guid != null)
			size += guid.length();
		if("" != null)		
			size += "".length();
		if(voicefile != null)
			size += voicefile.length();
		if(fkey != null)
			size += fkey.length();
		if(owner != null)
			size += owner.length();
		
		packetBuilder.beginPacket(0x5000, seqNum, 8+8+2+1+size+8+12);
		packetBuilder.writeLong(senderUid);
		packetBuilder.writeLong(0L);				//senderMulptid
		packetBuilder.writeShort(1007);				//msg_type
		
		packetBuilder.writeByte(5);					// flag
		packetBuilder.writeString(guid);
		packetBuilder.writeByte(3);					// attach_count
		packetBuilder.writeByte(0);					// msg_type
		packetBuilder.writeString(voicefile);
		packetBuilder.writeLong(recverUid);
		packetBuilder.writeString("");				//OID
		packetBuilder.writeString(fkey);
		packetBuilder.writeString(owner);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildTextMessage(String content) {
		seqNum++;
		byte[] returnBytes = ByteUtil.encodeString(content);
		int returnLength = returnBytes.length;
		packetBuilder.beginPacket(0x753A, seqNum, returnLength);
		packetBuilder.writeBytes(returnBytes);
		
		return packetBuilder.getBuffer();
	}
	
	public byte[] buildSessionStart(String token, long timeMs){
		// Resets the counter so the opening packet goes out as sequence 1; the writer also gets
		// timeMs as its sequence before the packet begins.
		seqNum = 1;
		sessionId = timeMs;
		Session.getInstance().setLastTimeMillis(timeMs);
		byte[] uidBytes = ByteUtil.encodeString(token);
		int tokenLength = uidBytes.length;
		
		packetBuilder.setSequence(timeMs);
		packetBuilder.beginPacket(0x75, seqNum, tokenLength);
		packetBuilder.writeBytes(uidBytes);
		
		return packetBuilder.getBuffer();
	}

	@Override
	public byte[] buildRelay(String uid, String destuid, int uids,
			int starttime) {
		byte[] uidBytes = ByteUtil.encodeString(uid);
		byte[] destuidBytes = ByteUtil.encodeString(destuid);
		int uidLength = uidBytes.length;
		int destLength = destuidBytes.length;
		// Uses sequence 0 and leaves seqNum alone. The body is two single bytes followed by both
		// encoded strings.
		packetBuilder.beginPacket(0x01F6, 0, 2+uidLength+destLength);
		packetBuilder.writeByte(uids);
		packetBuilder.writeByte(starttime);
		packetBuilder.writeBytes(uidBytes);
		packetBuilder.writeBytes(destuidBytes);
		
		return packetBuilder.getBuffer();
	}
	
	/**
	 * Returns the value before incrementing: with seqNum at 5, it returns 5 and leaves 6. It is
	 * the only synchronized method here.
	 */
	public synchronized int nextSeq(){
		int currentSeq =  seqNum;
		seqNum++;
		return currentSeq;
	}

	@Override
	public byte[] buildHeartbeat() {
		// A heartbeat is only the 20-byte header with command 7 and no body.
		return buildHeader((short)0x7);
	}

	@Override
	public byte[] buildRequestOnline() {
		seqNum++;
		return buildSessionPacket(0x77, seqNum, 0);
	}

	@Override
	public byte[] buildGetStatus() {
		seqNum++;
		return buildSessionPacket(0x11, seqNum, 0);
	}

	@Override
	public byte[] buildGetServerTime() {
		// This builder and the profile, sign, avatar, friend-request, group and sys-avatar
		// builders below pass sequence 0 and leave seqNum unchanged, unlike the online, status and
		// friends requests.
		return buildSessionPacket(0x6b5, 0, 0);
	}

	@Override
	public byte[] buildGetFriends() {
		seqNum++;
		return buildSessionPacket(0x9, seqNum, 0);
	}
	
	@Override
	public byte[] buildGetProfile() {
		return buildSessionPacket(0x1f8, 0, 0);
	}

	@Override
	public byte[] buildGetSign() {
		return buildSessionPacket(0x1f9, 0, 0);
	}

	@Override
	public byte[] buildGetAvatar() {
		return buildSessionPacket(0x1fa, 0, 0);
	}

	@Override
	public byte[] buildGetFriendRequests() {
		return buildSessionPacket(0x1fb, 0, 0);
	}

	@Override
	public byte[] buildGetGroups() {
		return buildSessionPacket(0x22b, 0, 0);
	}

	@Override
	public byte[] buildGetGroupInfo() {
		return buildSessionPacket(0x22c, 0, 0);
	}

	@Override
	public byte[] buildGetMembers() {
		return buildSessionPacket(0x22d, 0, 0);
	}

	@Override
	public byte[] buildGetSysAvatar() {
		return buildSessionPacket(0x157d, 0, 0);
	}
}
