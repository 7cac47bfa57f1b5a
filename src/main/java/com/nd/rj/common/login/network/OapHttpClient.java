/*
 * Provides one shared HttpRequester that adds a PHPSESSID cookie header to every request whenever
 * a session id is set. This header comes on top of the headers the base class adds.
 */
package com.nd.rj.common.login.network;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common.http.HttpRequester;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class OapHttpClient extends HttpRequester {
    private static OapHttpClient instance;
    private String sessionId;
	
	private OapHttpClient(Context context) {
		super(context);
		tag = "OapHttpRequest";
	}

	public static OapHttpClient getOapInstance(Context context) {
		if(instance == null){
			instance = new OapHttpClient(context);
		}
		return instance;
	}


    
	@Override
	protected void addHeaders(HttpRequestBase httpMethod) {
	
		super.addHeaders(httpMethod);
	         // A null or empty session id skips the cookie header entirely, leaving only the base
	         // headers.
	         if (!TextUtils.isEmpty(sessionId)) {
	             httpMethod.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + sessionId));
	         }


		
	}
	
}
