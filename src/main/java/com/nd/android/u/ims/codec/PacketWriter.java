/*
 * A single shared writer that builds one outgoing packet at a time. beginPacket allocates 28 plus
 * bodylength bytes and writes a 28-byte big-endian header: the constant 54328 (4 bytes), header
 * (2), sequence (8), zero (4), command (2), extra (4) and bodylength (4). That puts the command at
 * byte 18. Body writes then move offset, and getBuffer returns the array.
 */
package com.nd.android.u.ims.codec;

public class PacketWriter  
{
private int offset = 0;
	
	private byte[] buffer;
	/**
	 * Copied into each header at offset 6 and never incremented here; setSequence changes it for
	 * later packets.
	 */
	public long sequence;
	
	private PacketWriter() {}
	
	private static PacketWriter instance = null;
	
	public static PacketWriter getInstance()
	{
		if(instance == null)
		{
			instance = new PacketWriter();
		}
		return instance;
	}
	

	public void writeInt(int intValue) 
	{
		
		ByteUtil.writeInt(intValue, this.buffer, this.offset);
		this.offset += 4;
		
	}
	

	public void writeShort(int shortValue) {
		
		ByteUtil.writeShort(shortValue,buffer,this.offset);
		this.offset += 2;
	}
	
	/**
	 * 写命令前半部
	 * @param cmdType
	 * @param extra
	 * @param bodylength
	 */
	public void beginPacket(int cmdType, int extra, int bodylength)
	{
		this.offset = 0;
		// A new array per packet. Writing past bodylength throws ArrayIndexOutOfBoundsException,
		// and writing less leaves trailing zeros.
		this.buffer = new byte[28+bodylength];
		writeInt(54328);
		writeShort(0);
		writeLong(sequence);
		writeInt(0);
		writeShort(cmdType);
		writeInt(extra);
		writeInt(bodylength);
	}
	public void beginPacketWithHeader(int cmdType,int header, int extra, int bodylength)
	{
		this.offset = 0;
		this.buffer = new byte[28+bodylength];
		writeInt(54328);
		writeShort(header);
		writeLong(sequence);
		writeInt(0);
		writeShort(cmdType);
		writeInt(extra);
		writeInt(bodylength);
	}
	

	public void writeLong(long longValue) {
		ByteUtil.writeLong(longValue, this.buffer,this.offset);
		this.offset += 8;
	}
	
	public void writeString(String stringValue) {
		
		// Moves offset by 2 plus the UTF-8 length, so bodylength must count the prefix: "ab" takes
		// 4 bytes.
		this.offset += ByteUtil.writeString(stringValue, this.buffer,this.offset);
		
	}
	
	public void writeBytes(byte[] bytes) {
		int length = bytes.length;
		System.arraycopy(bytes, 0, this.buffer, this.offset, length);
		this.offset += length;
		
	}
	
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Returns the live array. The next beginPacket replaces the field with a new array and leaves
	 * this one alone.
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	/** Same as beginPacket. */
	public void writeHeader(int cmdType, int extra, int bodylength) {
		beginPacket(cmdType, extra, bodylength);
	}

	/** Same as beginPacketWithHeader. */
	public void writeHeader(int cmdType, int header, int extra, int bodylength) {
		beginPacketWithHeader(cmdType, header, extra, bodylength);
	}

	/** Same as getBuffer. */
	public byte[] toByteArray() {
		return buffer;
	}

	public void writeByte(int intValue)
	{
		this.buffer[this.offset] = (byte) intValue;
		this.offset++;
	}
}
