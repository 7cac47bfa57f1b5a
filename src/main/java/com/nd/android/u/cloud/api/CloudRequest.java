package com.nd.android.u.cloud.api;

import com.nd.android.http.ApiRequester;
import com.nd.android.http.HttpException;
import com.nd.android.http.HttpResponseData;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.datadecoup.TrafficStats;

import org.json.JSONObject;

public class CloudRequest extends ApiRequester {

	public CloudRequest() {
		
		// The session id is attached only when login info exists; requests made before login go
		// out without it. It is sent as the PHPSESSID cookie and as the sid query parameter.
		if(ChatSessionManager.getInstance().getLoginInfo()!=null){
			sessionId = ChatSessionManager.getInstance().getLoginInfo().getConversationId() + "";
			client.setSessionId(sessionId);
		}
		client.setListener(TrafficStats.getInstance());

	}

	@Override
	public HttpResponseData get(String url) throws HttpException {
		// Both verbs pass null for the remaining options, so any per-request settings come from
		// the client's defaults.
		return client.requestWithFile(appendSessionId(url), null, "GET", null, null, null);
	}

	@Override
	public HttpResponseData post(String url, JSONObject json) throws HttpException {
		return client.requestWithFile(appendSessionId(url), json, "POST", null, null, null);
	}
}
