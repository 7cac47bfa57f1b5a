/*
 * Adds file upload on top of HttpBaseClient. requestWithFile, and request through it, build their
 * request with createRequest, which can put a file into a multipart POST body. requestJson and
 * requestForm still go through the base execute and createRequestWithParams, so they never send a
 * file. Response handling follows the base execute: listener callbacks, timeouts and session
 * cookie, exception mapping and the status check, with errors rethrown unchecked.
 */
package com.nd.android.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class MultipartHttpClient extends HttpBaseClient {
	
	/**
	 * Puts the file into a new multipart entity as a single part named by key.
	 */
	private MultipartEntity buildMultipartEntity(String key, File file, ArrayList nameValuePairs)
			throws UnsupportedEncodingException {
		MultipartEntity multipartEntity = new MultipartEntity();
		FileBody fileBody = new FileBody(file);
		multipartEntity.addPart(key, fileBody);
		return multipartEntity;
	}

	@Override
	public HttpResponseData requestWithFile(String url, JSONObject json, String method, File file,
			ArrayList nameValuePairs, CookieStore cookieStore) {
		try {
			URI uri = toUri(url);
			HttpUriRequest request = createRequest(method, uri, json, file, nameValuePairs);
			// The caller's cookie store replaces the client's only for uploads that supply one,
			// and it then stays on the shared client for later requests.
			if (file != null && cookieStore != null) {
				httpClient.setCookieStore(cookieStore);
			}
			notifyRequest(request);
			configureRequest(request);

			HttpResponse response = null;
			HttpResponseData data = null;
			try {
				// Calls that reach this point run one at a time because they lock the shared
				// httpClient; the base execute takes no such lock.
				synchronized (httpClient) {
					response = httpClient.execute(request, httpContext);
				}
				data = new HttpResponseData(response);
				notifyResponse(response);
			} catch (SocketTimeoutException e) {
				throw new HttpException(e.getMessage(), 409);
			} catch (ClientProtocolException e) {
				throw new HttpException(e.getMessage(), e);
			} catch (IOException e) {
				throw new HttpException(e.getMessage(), e);
			} catch (RuntimeException r) {
				// a missing response is reported below
			}

			if (response == null) {
				throw new HttpException("response is null");
			}

			checkStatus(response.getStatusLine().getStatusCode(), data);
			if (cookieStore == null || !cookieStore.equals(httpClient.getCookieStore())) {
				httpClient.getCookieStore();
			}
			return data;
		} catch (HttpException e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	protected HttpUriRequest createRequest(String method, URI uri, JSONObject body, File file, ArrayList nameValuePairs) {
		HttpUriRequest request = null;
		if (method.equalsIgnoreCase("POST")) {
			request = new HttpPost(uri);
			// For a POST with both a file and a JSON body, the JSON entity set below replaces the
			// multipart one, so the file is not sent.
			if (file != null) {
				try {
					((HttpPost)request).setEntity(buildMultipartEntity("upfile", file, nameValuePairs));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (body != null) {
				try {
					StringEntity e = new StringEntity(body.toString(), "UTF-8");
					e.setContentType(new BasicHeader("Content-Type", "application/json"));
					e.setContentEncoding(new BasicHeader("Content-Encoding", "UTF-8"));
					((HttpPost)request).setEntity(e);
				} catch (UnsupportedCharsetException e) {
					throw sneakyThrow(new HttpException(e.getMessage(), e));
				}
			}
		} else if (method.equalsIgnoreCase("DELETE")) {
			request = new HttpDelete(uri);
		} else if (method.equals("PUT")) {
			request = new HttpPut(uri);
			if (body != null) {
				try {
					((HttpPut)request).setEntity(new StringEntity(body.toString(), "UTF-8"));
				} catch (UnsupportedCharsetException e) {
					throw sneakyThrow(new HttpException(e.getMessage(), e));
				}
			}
		} else {
			request = new HttpGet(uri);
		}
		return request;
	}

}
