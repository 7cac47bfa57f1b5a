package com.nd.android.u.cloud.api;

import com.nd.android.http.ApiRequester;
import com.nd.android.http.HttpResponseData;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.datadecoup.TrafficStats;

import org.json.JSONObject;

public class CloudRequest extends ApiRequester {

	public CloudRequest() {
		
		// The session id is attached only when login info exists; requests made before login go
		// out without it.
		if(ChatSessionManager.getInstance().getLoginInfo()!=null){
			client.appendSessionId(ChatSessionManager.getInstance().getLoginInfo().getConversationId() + "");
		}
		client.setTrafficStats(TrafficStats.getInstance());

	}

	@Override
	public HttpResponseData get(String url) {
		// Both verbs pass null for the remaining options, so any per-request settings come from
		// the client's defaults.
		return client.request(url, null, "GET", null, null, null);
	}

	@Override
	public HttpResponseData post(String url, JSONObject json) {
		return client.request(url, json, "POST", null, null, null);
	}
}
