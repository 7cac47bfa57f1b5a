/*
 * A ClientException subtype that checkStatus throws for 401, 403 and 404 responses, so callers
 * catching ClientException or HttpException also receive it.
 */
package com.nd.android.http;

public class UnauthorizedException extends ClientException {

	public UnauthorizedException(String detailMessage) {
		super(detailMessage);
	}
	
	public UnauthorizedException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
		
	}

	public UnauthorizedException(String detailMessage, Exception ex) {
		super(detailMessage, ex);
	}
	
}
