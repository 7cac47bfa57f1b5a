/*
 * A checked exception for failed HTTP calls that carries an optional cause and a status code:
 * checkStatus sets the HTTP status, a socket timeout sets 409, and without a code it stays -1.
 */
package com.nd.android.http;

public class HttpException extends Exception {

	private int statusCode = -1;
	
	public HttpException(String detailMsg) {
		super(detailMsg);
	}
	
	public HttpException(String detailMsg, int statusCode) {
		super(detailMsg);
		this.statusCode = statusCode;
	}
	
	public HttpException(String detailMsg, Exception ex) {
		super(detailMsg, ex);
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
