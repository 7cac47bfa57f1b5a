/*
 * Sends HTTP requests with Apache HttpClient and turns the outcome into an HttpResponseData or an
 * HttpException. Every public request path ends in execute. It parses the URL, builds a GET, POST,
 * PUT or DELETE request with a JSON or form body, hands it to the listener, adds timeouts, gzip
 * and a session cookie, runs it, and then checks the status code. Failing codes map to
 * UnauthorizedException, ServerException or a plain HttpException. These checked exceptions leave
 * through sneakyThrow, so the public methods throw them without declaring them.
 */
package com.nd.android.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

import com.nd.android.u.listener.HttpListener;

public class HttpBaseClient {
	protected static final String TAG = "HttpBaseClient";

	protected DefaultHttpClient httpClient;
	protected BasicHttpContext httpContext;
	protected String sessionId;
	protected HttpListener listener;
	
	protected HttpRequestRetryHandler retryHandler = new RetryHandler(this);
	
	public HttpBaseClient() {
		initHttpClient();
	}

	/**
	 * Builds the "code:text" prefix for error messages; a code without a case, such as 500, gives
	 * "500:" with empty text.
	 */
	protected static String describeStatus(int statusCode) {
		String statusMsg = "";
		switch (statusCode) {
		case 400:
			statusMsg = "400 输入不合法，提交的数据不是 json 格式时";
			break;
		case 401:
		case 403:
		case 404:
			statusMsg = "没有请求的权限";
			break;
		case 405:
			statusMsg = "请求的方法不存在";
			break;
		case 501:
			statusMsg = "接口未实现";
			break;
		case 204:
			statusMsg = " 服务端响应成功，不过没有要返回的数据";
		}
		return statusCode + ":" + statusMsg;
	}

	public HttpResponseData requestJson(String url, JSONObject json, String method) {
		return execute(url, json, method, null);
	}

	/**
	 * The map must hold String keys and values, and it only becomes a body for a POST.
	 */
	public HttpResponseData requestForm(String url, String method, Map pairs) {
		return execute(url, null, method, pairs);
	}
	
	/**
	 * In this class only url, json and method reach execute; MultipartHttpClient overrides this to
	 * send the file.
	 */
	public HttpResponseData requestWithFile(String url, JSONObject json, String method, File file,
			ArrayList nameValuePairs, CookieStore cookieStore) {
		return execute(url, json, method, null);
		
	}

	/** Same as requestWithFile. */
	public HttpResponseData request(String url, JSONObject json, String method, File file,
			ArrayList nameValuePairs, CookieStore cookieStore) {
		return requestWithFile(url, json, method, file, nameValuePairs, cookieStore);
	}

	/**
	 * Any HttpException, including one from the status check, is rethrown unchecked, so callers
	 * must catch HttpException even though the signature does not declare it.
	 */
	public HttpResponseData execute(String url, JSONObject json, String method, Map pairs) {
		try {
			URI uri = toUri(url);
			// the query is left out of the log, it may carry the session id
			int queryStart = url.indexOf('?');
			Log.d(TAG, "Sending " + method + " request to "
					+ (queryStart >= 0 ? url.substring(0, queryStart) : url));
			HttpUriRequest request = createRequestWithParams(method, uri, json, pairs);
			
			// The listener sees the request before configureRequest adds the timeouts and headers.
			notifyRequest(request);
			configureRequest(request);

			HttpResponse response = null;
			HttpResponseData data = null;
			try {
				response = httpClient.execute(request, httpContext);
				data = new HttpResponseData(response);
				notifyResponse(response);
			} catch (SocketTimeoutException e) {
				throw new HttpException(e.getMessage(), 409);
			} catch (ClientProtocolException e) {
				throw new HttpException(e.getMessage(), e);
			} catch (IOException e) {
				throw new HttpException(e.getMessage(), e);
			} catch (RuntimeException r) {
				Log.e(TAG, " httpRequest throw runtimeException");
			}

			if (response == null) {
				throw new HttpException("response is null");
			}

			checkStatus(response.getStatusLine().getStatusCode(), data);
			return data;
		} catch (HttpException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * A malformed URL is logged with its details and becomes an HttpException with a fixed
	 * message.
	 */
	protected URI toUri(String url) throws HttpException {
		try {
			return new URI(url);
		} catch (URISyntaxException ex) {
			Log.e(TAG, ex.getMessage(), ex);
			throw new HttpException("Invalid URL.");
		}
	}
	
	protected HttpUriRequest createRequest(String method, URI uri, JSONObject body, File file, ArrayList nameValuePairs) {
		return createRequestWithParams(method, uri, body, null);
	}

	/**
	 * POST and DELETE match in any letter case, but only the exact "PUT" matches, so "put" and any
	 * unknown name produce a GET.
	 */
	protected HttpUriRequest createRequestWithParams(String method, URI uri, JSONObject body, Map pairs) {
		HttpUriRequest request = null;
		if (method.equalsIgnoreCase("POST")) {
			request = new HttpPost(uri);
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
			// When both a body and pairs are given, the form entity set here replaces the JSON
			// entity.
			if (pairs != null) {
				ArrayList<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
				Set<Map.Entry> entrys = pairs.entrySet();
				for (Map.Entry entry : entrys) {
					// A key or value that is not a String throws ClassCastException.
					formParams.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
				}
				try {
					((HttpPost)request).setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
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
			Log.v(TAG, "createMethod:" + ((HttpGet)request).getMethod());
		}
		return request;
	}
	
	protected void initHttpClient() {
		this.httpClient = new DefaultHttpClient();
	}

	/**
	 * Returns normally only for 200, 201 and 204. Every other code throws with the status text and
	 * the body read as UTF-8, which consumes the body. For example, 404 throws
	 * UnauthorizedException with a message starting "404:" and status 404, while 500 falls to the
	 * plain HttpException at the end.
	 */
	protected void checkStatus(int statusCode, HttpResponseData data) throws HttpException {
		String statusDesc = describeStatus(statusCode) + "\n";
		switch (statusCode) {
		case 204:
		case 200:
		case 201:
			return;

		case 403:
		case 404:
		case 401:
			throw new UnauthorizedException(statusDesc + data.getStringUtf8(), statusCode);
		case 501:
			throw new ServerException(statusDesc + data.getStringUtf8(), statusCode);
		case 400:
		case 405:
			throw new HttpException(statusDesc + data.getStringUtf8(), statusCode);
		}

		throw new HttpException(statusDesc + data.getStringUtf8(), statusCode);
	}
	
	/************************ Event Notification ******************************/
	public void setListener(HttpListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Both notify methods do nothing while no listener is set.
	 */
	public void notifyResponse(HttpResponse response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
	
	public void notifyRequest(HttpUriRequest request) {
		if (listener != null) {
			listener.onRequest(request);
		}
	}
	

	/***************** Configure client Request ****************************/
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * Sets a 15 s connect timeout and a 10 s read timeout on each request, and sends the session
	 * id as a PHPSESSID cookie. If setSessionId was never called, the cookie value is the text
	 * "null".
	 */
	protected void configureRequest(HttpUriRequest request) {
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
		request.addHeader("Accept-Encoding", "gzip, deflate");
		request.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + this.sessionId));
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is unchecked and erased, so the original exception is thrown unchanged.
		// The RuntimeException return type lets callers write "throw sneakyThrow(e)" so the
		// compiler sees the path end.
		throw (T) t;
	}
}
