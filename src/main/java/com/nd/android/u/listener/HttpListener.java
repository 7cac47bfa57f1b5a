/*
 * Callback pair for one HTTP exchange: the outgoing request and the response that comes back for
 * it.
 */
package com.nd.android.u.listener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sees each request HttpBaseClient sends and each response it gets back (TrafficStats counts the
 * traffic through it).
 */
public interface HttpListener {
	public void onRequest(HttpUriRequest request);
	public void onResponse(HttpResponse response);
}
