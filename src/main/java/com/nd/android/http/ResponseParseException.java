/*
 * Thrown by HttpResponseData when a body stream cannot be opened or read, or its text is not valid
 * JSON; the HttpException constructors keep its status code or cause.
 */
package com.nd.android.http;

public class ResponseParseException extends HttpException {
	public ResponseParseException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseParseException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
	}

	public ResponseParseException(String detailMessage, Exception ex) {
		super(detailMessage, ex);
	}
}
