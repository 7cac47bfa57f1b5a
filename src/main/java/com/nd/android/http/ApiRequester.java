/*
 * Sends GET and POST JSON requests through a MultipartHttpClient, adding the shared static session
 * id to each URL as an sid query parameter.
 */
package com.nd.android.http;

import org.json.JSONObject;

public class ApiRequester {

	private static ApiRequester instance = new ApiRequester();

	protected HttpBaseClient client;
	
	protected static String sessionId;
	
	public ApiRequester() {
		client = new MultipartHttpClient();
	}
	
	
	public HttpResponseData get(String url) throws HttpException {
		return client.requestJson(appendSessionId(url), null, "GET");
	}

	public HttpResponseData post(String url, JSONObject body) throws HttpException {
		return client.requestJson(appendSessionId(url), body, "POST");
	}
	
	/**
	 * Returns the URL unchanged if there is no session id, the URL is null, or it already contains
	 * "sid" or the id. Otherwise, with id abc, "/a" becomes "/a?sid=abc" and "/a?x=1" becomes
	 * "/a?x=1&sid=abc".
	 */
	protected String appendSessionId(String url) {
		if (sessionId == null || "".equals(sessionId) || url == null) {
			return url;
		}
		
		if (url.contains("sid") || url.contains(sessionId)) {
			return url;
		}
		if (url.contains("?")) {
			url += "&sid=" + sessionId;
		} else {
			url += "?sid=" + sessionId;
		}
		return url;
	}
}
