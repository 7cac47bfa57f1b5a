/*
 * A single shared reader over one byte array, with two independent positions. The plain methods
 * advance offset; the AtCursor methods advance cursor, and resetCursor copies offset into cursor.
 * Multi-byte values are big-endian through ByteUtil, and strings over 5120 bytes are skipped and
 * returned as "". State lasts across calls, so each parse starts with setBuffer.
 */
package com.nd.android.u.ims.codec;

import com.nd.android.u.logging.Log2;

import java.io.UnsupportedEncodingException;

public class PacketReader 
{
	private int offset = 0;
	private int cursor = 0;
	private byte[] buffer;
	private PacketReader(){}
	private static PacketReader instance = null;
	public static PacketReader getInstance()
	{
		// Created on first call and returned on every later one.
		if(instance == null)
		{
			instance = new PacketReader();
		}
		return instance;
	}
	/*
	 * 读一个字节的整数.
	 */
	public   int readByte()
	{
		// Signed: byte 0xFF returns -1, unlike readShort, which is unsigned.
		byte _int = this.buffer[this.offset];
		this.offset++;
		return _int;
	}
	
	/*
	 * 读取4byte的int 
	 */
	public int readInt()
	{
		int intVale = ByteUtil.readInt(this.buffer,this.offset);
		
		this.offset += 4;
		
		return intVale;
	}
	
	/**
	 * Moves offset only, with no bounds check; cursor stays put.
	 */
	public void skip(int count)
	{
		this.offset += count;
	}

	/*
	 * 后面不带字节数的utf8的字符串
	 */
	public String readString(int length)
	{

		// Above 5120 bytes, offset still moves past the string so the following fields stay
		// aligned.
		if(length > 1024*5)
		{
			this.offset += length;
			Log2.error("ParseCmdUtil","String out range exception");
			return "";
		}
		
		String str = null;
		try
		{
			str = new String(this.buffer,this.offset,length,"utf-8");
			// offset moves only after a successful decode; on an encoding exception it stays put
			// and null is returned.
			this.offset += length;
		}
		catch (UnsupportedEncodingException ignore)
		{
			ignore.printStackTrace();
		}
		return str;
	}

	/*
	 * 读长整型
	 */
	public  long readLong()
	{
		 long ll = ByteUtil.readLong(buffer,offset);
		this.offset +=8;
		return ll;
	}



	/*
	 * 读取2个字节的短整型
	 * 
	 * 
	 * */
	public   int readShort()
	{
		
			int value = ByteUtil.readShort(this.buffer,this.offset);
			this.offset += 2;
			return value;
	}

	public String readStringAtCursor(int length)
	{

		if(length > 1024*5)
		{
			this.cursor += length;
			Log2.error("ParseCmdUtil","String out range exception");
			return "";
		}
		
		String str = null;
		try
		{
			str = new String(this.buffer,this.cursor,length,"utf-8");
			this.cursor += length;
		}
		catch (UnsupportedEncodingException ignore)
		{
			ignore.printStackTrace();
		}
		return str;
	}



	public void setBuffer(byte[] buffer)
	{
		// Only offset is reset; call resetCursor before using the AtCursor methods on the new
		// buffer.
		this.offset = 0;
		this.buffer = buffer;
	}
	
	
	/*
	 * 读带长 度字节的字符串
	 */
	public  String readPrefixedString()
	{
		// Bytes 00 03 61 62 63 return "abc" and move offset by 5.
		int length = readShort();

		if(length > 1024*5)
		{
			this.offset += length;
			Log2.error("ParseCmdUtil","String out range exception");
			return "";
		}
		String str = null;
		try
		{
			str = new String(this.buffer,this.offset,length,"utf-8");
			this.offset += length;
		}
		catch(UnsupportedEncodingException ignore)
		{
			ignore.printStackTrace();
		}
		return str;
	}
	
	
	
	
	
	/*
	 * 读长整型
	 */
	public  long readLongAtCursor()
	{
		 long ll = ByteUtil.readLong(buffer,cursor);
		this.cursor +=8;
		return ll;
	}

	/*
	 * 读取4byte的int 
	 */
	public int readIntAtCursor()
	{
		int intVale = ByteUtil.readInt(this.buffer,this.cursor);
		this.cursor += 4;
		return intVale;
	}



	/*
	 * 读取2个字节的短整型
	 * 
	 * 
	 * */
	public   int readShortAtCursor()
	{
		
			int value = ByteUtil.readShort(this.buffer,this.cursor);
			this.cursor += 2;
			return value;
	}

	/*
	 * 读一个字节的整数.
	 */
	public   int readByteAtCursor()
	{
		byte _int = this.buffer[this.cursor];
		this.cursor++;
		return _int;
	}
	
	
	/*
	 * 读带长 度字节的字符串
	 */
	public  String readPrefixedStringAtCursor()
	{
		// Cursor twin of readPrefixedString, with the same 5120-byte limit; offset is untouched.
		int length = readShortAtCursor();
		if(length > 1024*5)
		{
			this.cursor += length;
			Log2.error("ParseCmdUtil","String out range exception");
			return "";
		}
		
		String str = null;
		try
		{
			str = new String(this.buffer,this.cursor,length,"utf-8");
			this.cursor += length;
		}
		catch(UnsupportedEncodingException ignore)
		{
			ignore.printStackTrace();
		}
		return str;
	}

	/*
	 * 将游标移动到和读位置相同
	 */
	public void resetCursor()
	{
		// Lets a second pass start reading where the plain reads stopped.
		this.cursor = this.offset;
	}
}
