/*
 * Contract for encoding request packets, with each method returning the finished bytes. Most
 * methods take a host and port, and they differ in the payload they add: nothing, a user name, a
 * command or type code, text, sequence and time values, one to three numeric ids, or a uid list.
 * buildListRequest and buildQueryNameRequest are the only ones without a host and port; they take
 * a user name and a sequence id instead.
 */
package com.nd.android.u.ims.command;

public interface ImsRequestBuilder {

	public byte[] buildStatusRequest(String host, int port);
	public byte[] buildNameRequest(String host, int port, String username);
	public byte[] buildSubRequest(String host, int port, int command);
	public byte[] buildTextRequest(String host, int port, int type, String text);
	public byte[] buildNamedRequest(String host, int port, int type, int seq, String username);
	public byte[] buildTimedRequest(String host, int port, int type, int seq, int isAsc, long currentTime);
	public byte[] buildLongRequest(String host, int port, int valueA, long valueB, int valueC);
	public byte[] buildListRequest(String username, int seqId, int uidCount,
			long[] uidAry, String otherSeq1);
	public byte[] buildIdRequest(String host, int port, long value);
	public byte[] buildFullRequest(String host, int port, long valueA, int valueB, int valueC, String otherSeq);
	public byte[] buildTripleRequest(String host, int port, long valueA, long valueB, long valueC);
	public byte[] buildQueryRequest(String host, int port);
	public byte[] buildQueryNameRequest(String username, int seqId, String userIdentifier);
	public byte[] buildQueryIdRequest(String host, int port, long uid);
	public byte[] buildPingRequest(String host, int port);
	public byte[] buildPingIdRequest(String host, int port, long uid);
	public byte[] buildCloseRequest(String host, int port);
}
