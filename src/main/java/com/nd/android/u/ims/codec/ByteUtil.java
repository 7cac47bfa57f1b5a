/*
 * Static helpers that move big-endian 16-, 32- and 64-bit integers and UTF-8 strings with a 2-byte
 * length prefix into and out of byte arrays. Readers turn each signed byte into 0–255 by adding
 * 256 to negatives before shifting. None check bounds, so an offset too near the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.nd.android.u.ims.codec;

import java.io.UnsupportedEncodingException;

public class ByteUtil
{
	/**
	 * Writes a 2-byte length and then the UTF-8 bytes, returning the total written. "ab" gives 00
	 * 02 61 62 and returns 4, and null is written as an empty string, taking 2 bytes.
	 */
	public static int writeString(String _value,byte[] dest, int offset)
	{
		 byte[] bb1 = null;
		 if(_value == null)
		 {
			 _value = "";
		 }
		
		try
		{
			bb1 = _value.getBytes("utf-8");
		}
		catch(UnsupportedEncodingException e1)
		{
			// Returns 0 with nothing written, so a caller adding the result to its offset does not
			// move.
			return 0;
		}
		
		int byteLength = bb1.length;
		
		 writeShort(byteLength,dest,offset);
		
		 System.arraycopy(bb1, 0, dest, (offset + 2), byteLength);
		 
		 return 2+byteLength;
	}
		
	

	/*
	 * 读取4byte的int 
	 */
	public static int readInt(byte bb[], int offset)
	{
		// Bytes are shifted by 24, 16, 8 and 0 and summed. FF FF FF FE gives -16777216 + 16711680
		// + 65280 + 254 = -2, so a top byte of 128 or more makes the result negative.
		int i = 0;
		if (bb[offset] >= 0)
		{
			i = bb[offset];
		}
		else
		{
			i = bb[offset] + 256;
		}

		int n = i << 24;

		int j = 0;
		if (bb[offset + 1] >= 0)
		{
			j = bb[offset + 1];
		}
		else
		{
			j = bb[offset + 1] + 256;
		}

		int m = j << 16;

		int k = 0;
		if (bb[offset + 2] >= 0)
		{
			k = bb[offset + 2];
		}
		else
		{
			k = bb[offset + 2] + 256;
		}
		int a = k << 8;

		int b = 0;
		if (bb[offset + 3] >= 0)
		{
			b = bb[offset + 3];
		}
		else
		{
			b = bb[offset + 3] + 256;
		}
		
		int result = (n + m + a + b);
		return result;
	}

	public static void writeInt(int intValue,byte[] targets, int offset)
	{
		
		// Most significant byte goes to offset, least to offset+3; 1 becomes 00 00 00 01.
		targets[offset + 3] = (byte) (intValue & 0xFF);
		targets[offset + 2] = (byte) ((intValue >> 8) & 0xFF);
		targets[offset + 1] = (byte) ((intValue >> 16) & 0xFF);
		targets[offset] = (byte) ((intValue >> 24) & 0xFF);
	}
	
	/*
	 * 写长整型
	 */
	public static void writeLong(long longValue,byte[] targets, int offset)
	{
		
		// Same order across eight bytes; the arithmetic shift is harmless because every byte is
		// masked with 0xFF.
		targets[offset + 7] = (byte) (longValue & 0xFF);
		targets[offset + 6] = (byte) ((longValue >> 8) & 0xFF);
		targets[offset + 5] = (byte) ((longValue >> 16) & 0xFF);
		targets[offset + 4] = (byte) ((longValue >> 24) & 0xFF);
		targets[offset + 3] = (byte) ((longValue >> 32) & 0xFF);
		targets[offset + 2] = (byte) ((longValue >> 40) & 0xFF);
		targets[offset + 1] = (byte) ((longValue >> 48) & 0xFF);
		targets[offset] = (byte) ((longValue >> 56) & 0xFF);
	}

	

	/*
	 * utf8编码字符串
	 */
	public static byte[] encodeString(String _value)
	{
		// Returns a new array holding the 2-byte length and the bytes. A UTF-8 length above 32767
		// turns negative in the short cast, and the allocation then throws
		// NegativeArraySizeException.
		byte[] dest = null;
		byte[] bb = null;
		if (_value == null)
		{
			_value = "";
		}
		
		try
		{
			bb = _value.getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}

		short bblength = (short) bb.length;
		
		dest = new byte[bblength+2];

		writeShort(bblength,dest,0);
		
		System.arraycopy(bb, 0, dest, 2, bblength);

		return dest;
	}

	/**
	 * 读长整型
	 * @param bb
	 * @param offset
	 * @return
	 */
	public static long readLong(byte bb[], int offset)
	{
		// Shifts the running value left 8 bits before adding each next byte, so 8 bytes are read
		// most significant first; a first byte of 128 or more yields a negative long.
		long long_64 = 0;
		if (bb[offset] >= 0)
		{
			long_64 += bb[offset];
		}
		else
		{
			long_64 += bb[offset] + 256;
		}

		long_64 = (long_64<<8);
		if (bb[offset + 1] >= 0)
		{
			long_64 += bb[offset + 1];
		}
		else
		{
			long_64 += bb[offset + 1] + 256;
		}
		
		long_64 = (long_64<<8);
		if (bb[offset + 2] >= 0)
		{
			long_64 += bb[offset + 2];
		}
		else
		{
			long_64 += bb[offset + 2] + 256;
		}
		
		long_64 = (long_64<<8);
		if (bb[offset + 3] >= 0)
		{
			long_64 += bb[offset + 3];
		}
		else
		{
			long_64 += bb[offset + 3] + 256;
		}
		
		long_64 = (long_64<<8);
		if (bb[offset + 4] >= 0)
		{
			long_64 += bb[offset + 4];
		}
		else
		{
			long_64 += bb[offset + 4] + 256;
		}
		
		long_64 = (long_64<<8);
		if (bb[offset + 5] >= 0)
		{
			long_64 += bb[offset + 5];
		}
		else
		{
			long_64 += bb[offset + 5] + 256;
		}
		
		long_64 = (long_64<<8);
		if (bb[offset + 6] >= 0)
		{
			long_64 += bb[offset + 6];
		}
		else
		{
			long_64 += bb[offset + 6] + 256;
		}
		
		long_64 = (long_64<<8);
		if (bb[offset + 7] >= 0)
		{
			long_64 += bb[offset + 7];
		}
		else
		{
			long_64 += bb[offset + 7] + 256;
		}
		
		
		return long_64;
	}

	/*
	 * 写2字节的short 
	 */
	public static void writeShort(int shortValue,byte[] targets, int offset)
	{
		
		// Keeps only the low 16 bits: 501 is written as 01 F5, and 65537 as 00 01.
		targets[offset + 1] = (byte) (shortValue & 0xFF);
		targets[offset] = (byte) ((shortValue >> 8) & 0xFF);
		
	}
	/*
	 * 读取2个字节的短整型
	 * 
	 * 
	 * */
	public static int readShort(byte bb[], int offset)
	{
		// Unsigned result in 0–65535; FF FE reads as 65534, not -2.
		int i = 0;
		if (bb[offset] >= 0)i = bb[offset];
		else i = bb[offset] + 256;
		int n = i << 8;
		int j = 0;
		if (bb[offset + 1] >= 0)j = bb[offset + 1];
		else j = bb[offset + 1] + 256;
		return (n + j);
	}
	
	/*
	 * 读字符串。
	 */
	
	public static String readString(int length,byte[] buffer,int offset)
	{
		// length counts bytes, not characters. The result is null only if the charset is
		// unsupported.
		String _vale = null;
		try
		{
			_vale = new String(buffer,offset,length,"utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return _vale;
	}

	
	/*
	 * 读带长 度字节的字符串
	 */
	public static String readPrefixedString(byte[] buffer,int offset )
	{
		// The text starts at offset+2. Nothing reports the new position, so the caller must step
		// past 2+length bytes itself.
		int length = readShort(buffer,offset);
		
		String str = null;
		try
		{
			str = new String(buffer,offset+2,length,"utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return str;
	}
}
