/*
 * An HttpException subtype for client-side HTTP errors; each constructor passes its message,
 * status code or cause straight to HttpException.
 */
package com.nd.android.http;

public class ClientException extends HttpException {

	public ClientException(String detailMessage) {
		super(detailMessage);
	}
	
	public ClientException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
	}
	
	public ClientException(String detailMsg, Exception ex) {
		super(detailMsg, ex);
	}

}
