/*
 * Little-endian versions of ByteUtil's short and int read and write: the least significant byte
 * sits at the lowest offset. Also formats an int as a dotted four-field address string.
 */
package com.nd.android.u.ims.codec;

//Little Endian
public class LittleEndianUtil
{

	public static int readShort(byte bb[], int offset)
	{
		// Low byte first: F5 01 reads as 501, and the result is unsigned in 0–65535.
		int i = 0;

		if (bb[offset] >= 0) i = bb[offset];
		else i = bb[offset] + 256;

		int n = 0;
		if (bb[offset + 1] >= 0) n = bb[offset + 1];
		else n = bb[offset + 1] + 256;

		int j = n << 8;

		return (i + j);
	}

	public static int readInt(byte bb[], int offset)
	{
		// Bytes are weighted by 1, 256, 65536 and 2^24 in array order; FE FF FF FF gives -2.
		int i = 0;
		if (bb[offset] >= 0)
		{
			i = bb[offset];
		}
		else
		{
			i = bb[offset] + 256;
		}

		int n = 0;
		if (bb[offset + 1] >= 0)
		{
			n = bb[offset + 1];
		}
		else
		{
			n = bb[offset + 1] + 256;
		}

		int j = n << 8;

		int m = 0;
		if (bb[offset + 2] >= 0)
		{
			m = bb[offset + 2];
		}
		else
		{
			m = bb[offset + 2] + 256;
		}
		int a = m << 16;

		int b = 0;
		if (bb[offset + 3] >= 0)
		{
			b = bb[offset + 3];
		}
		else
		{
			b = bb[offset + 3] + 256;
		}
		int c = b << 24;

		return (i + j + a + c);
	}

	public static void writeShort(int shortValue,byte[] targets, int offset)
	{
		targets[offset] = (byte) (shortValue & 0xFF);
		targets[offset + 1] = (byte) ((shortValue >> 8) & 0xFF);

	}

	
	public static void writeInt(int intValue,byte[] targets, int offset)
	{
		targets[offset] = (byte) (intValue & 0xFF);
		targets[offset + 1] = (byte) ((intValue >> 8) & 0xFF);
		targets[offset + 2] = (byte) ((intValue >> 16) & 0xFF);
		targets[offset + 3] = (byte) ((intValue >> 24) & 0xFF);
	}



	public static String formatIpAddress(int ipAddress)
	{
		StringBuffer sb = new StringBuffer("");
		// 直接右移24位

		sb.append(String.valueOf((ipAddress & 0xFF000000) >>> 24));

		sb.append(".");
		// 将高8位置0，然后右移16位

		sb.append(String.valueOf((ipAddress & 0x00FF0000) >>> 16));
		sb.append(".");
		// 将高16位置0，然后右移8位

		sb.append(String.valueOf((ipAddress & 0x0000FF00) >>> 8));
		sb.append(".");
		// 将高24位置0

		sb.append(String.valueOf((ipAddress & 0x000000FF)));
		// 将ip的整数形式转换成ip形式

		return sb.toString();// 返回IP地址

	}
}
