/*
 * Contract for turning an HTTP response, or an outgoing request, into an integer result code.
 */
package com.nd.android.u.cloud.update;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public interface HttpResultParser {
	public int parseResponse(HttpResponse response) ;
	public int parseRequest(HttpUriRequest request);
}
