/*
 * An HttpException subtype that checkStatus throws for a 501 status, with the status description
 * and the response body as its message.
 */
package com.nd.android.http;

public class ServerException extends HttpException {

	public ServerException(String detailMessage) {
		super(detailMessage);
	}
	
	public ServerException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
	}
	
	public ServerException(String detailMessage, Exception ex) {
		super(detailMessage, ex);
	}
	
}
