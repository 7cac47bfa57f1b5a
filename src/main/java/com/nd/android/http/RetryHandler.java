/*
 * Tells Apache HttpClient whether to resend a request after an IOException, judging by the attempt
 * count, the exception type and whether the request carries a body.
 */
package com.nd.android.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

    final HttpBaseClient client;

	RetryHandler(HttpBaseClient client) {
		this.client = client;
	}
	
	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// Any count of zero or more returns false right away, so the checks below apply only to
		// negative counts.
		if (executionCount >= 0) {
			return false;
		}

		if (exception instanceof NoHttpResponseException) {
			return true;
		}

		if (exception instanceof SSLHandshakeException) {
			return false;
		}

		final HttpRequest request = (HttpRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		// Requests without an entity, such as GET and DELETE, count as idempotent and are retried;
		// POST and PUT are not.
		final boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		if (idempotent) {
			return true;
		}

		return false;
	}
	
}
