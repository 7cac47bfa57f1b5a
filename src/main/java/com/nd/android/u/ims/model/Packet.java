/*
 * Serializable holder for a packet's body bytes and its type, version, flags and length, with
 * plain accessors. No value is checked or derived; length is stored as given, not taken from the
 * body.
 */
package com.nd.android.u.ims.model;

import java.io.Serializable;

public class Packet implements Serializable
{

	private byte[] body;
	private int type;
	private int version;
	private int flags;
	
	
	private int length;

	
	public int getLength()
	{
		return length;
	}
	public void setLength(int length)
	{
		this.length = length;
	}
	public void setBody(byte[] body)
	{
		this.body = body;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public void setVersion(int version)
	{
		this.version = version;
	}
	public byte[] getBody()
	{
		return body;
	}
	public int getVersion()
	{
		return version;
	}
	public void setFlags(int flags)
	{
		this.flags = flags;
	}
	public int getFlags()
	{
		return flags;
	}


	

}
