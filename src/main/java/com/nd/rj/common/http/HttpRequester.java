/*
 * Sends GET requests and JSON POST requests through Apache HttpClient and reads the whole response
 * body as text into a StringBuilder the caller passes in. Each call builds a fresh client with
 * fixed connect and read timeouts. The client goes through the system proxy when the active mobile
 * network is a WAP one. Each request asks for gzip, and the body is decoded when the reply says it
 * is gzipped. The returned int is the HTTP status code, or a string resource id naming the failure
 * when the request could not be made or read. getInstance hands out one shared instance.
 */
package com.nd.rj.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.nd.android.u.oap.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpRequester implements HttpSender{

	protected Context context;
	
	/**
	 * Log tag; it is protected, so subclasses may change it.
	 */
	protected String tag =  "HttpRequest";
	
	private final String gzipValue = "gzip";
	private final String acceptEncodingName = "Accept-Encoding";
	
	/**
	 * Both timeouts are in milliseconds: 20 s to connect and 60 s between reads.
	 */
	private final int connectTimeout = 20000;
	private final int socketTimeout = 60000;

	private static HttpSender instance = null;
	
	/**
	 * The instance is created lazily on the first call and then kept. The context passed on any
	 * later call is ignored.
	 */
	public static HttpSender getInstance(Context context) {
	    if (null == instance) {
	        instance = new HttpRequester(context);
	    }
	    
		return instance;
	}
	
	public HttpRequester(Context context){
		// Keeps the application context, which lives as long as the process, rather than the
		// caller's context, since the instance may be shared.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Returns the exception's message, or its toString when the message is null, so log lines and
	 * appended error text are never null.
	 */
	private String getErrorMessage(Exception e){
		String errorMsgString = "";

		errorMsgString = e.getMessage();
		if(null == errorMsgString){
			errorMsgString = e.toString();
		}
		return errorMsgString;
	}
	
	
	/**
	 * Sets the default proxy on the client only when isWapProxy says so; otherwise the client
	 * connects directly.
	 */
	private void setProxy(final HttpClient client){
		if(isWapProxy(context)){
			if(Proxy.getDefaultHost() != null){
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());  
				if(proxy != null){
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);  
				}
			} 
		}
	}
	
	/**
	 * True only when the active network's type name is MOBILE in any case, its extra info contains
	 * wap, and the default proxy host is non-empty. No connectivity service or no active network
	 * gives false.
	 */
	private boolean isWapProxy(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager ==null){ return false;}
		
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info == null){ return false;}; 
	    if( info.getTypeName().equalsIgnoreCase("MOBILE") ){
	    	String netMode = info.getExtraInfo();
	    	if(null != netMode  && netMode.toLowerCase().contains("wap")){
	    		String proxyHost = Proxy.getDefaultHost();
	    		if(proxyHost != null && !proxyHost.equals("")){
	    			return true;
	    		}
	    	}
	    }
		return false;
	}
	
	
	/**
	 * Posts strSend to addrString as a UTF-8 JSON body, fills strReturn with the reply and returns
	 * the status or an error resource id. For example, a 404 with an empty body returns 404 with
	 * the reason phrase, such as Not Found, in strReturn. An unknown host returns
	 * nd_unknown_host_error.
	 */
	public int postJson(String addrString, String strSend, StringBuilder strReturn){
		InputStream is = null;
		BufferedReader bufferedReader = null;
		
		int nRet = R.string.nd_http_error;
		// Cleared first, so a reused builder never carries text from an earlier call.
		strReturn.delete(0, strReturn.length());

		
		try{
				//新建一个http's post请求
				HttpParams httpParameters = new BasicHttpParams(); 
				//设置连接超时    
				HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);    
				//设置socket超时
				HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
				//设置是否执行重定向操作
				HttpClientParams.setRedirecting(httpParameters, true );
				// Each call gets its own client, so the timeout and proxy settings apply to this
				// request only.
				HttpClient client = new DefaultHttpClient(httpParameters);
				setProxy(client);
		
				HttpPost postMethod = new HttpPost(addrString);
				// Adds Accept-Encoding gzip, which is why the reply may need unzipping below.
				addHeaders(postMethod);
				
				StringEntity strEntity = new StringEntity(strSend, HTTP.UTF_8);
				strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));//设置内容type  
				strEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));//设置资源编码
				postMethod.setEntity(strEntity);

				HttpResponse response = client.execute(postMethod);
				// Status is recorded before the body is read; a later read failure replaces it with
				// an error code.
				nRet = response.getStatusLine().getStatusCode();
				is = response.getEntity().getContent();
				
				//判断返回内容是否压缩过
				Header contentEncoding=response.getFirstHeader("Content-Encoding"); 
				// The header is compared case-insensitively, so both GZIP and gzip wrap the stream
				// in a GZIPInputStream.
				if(contentEncoding!=null && contentEncoding.getValue().equalsIgnoreCase(gzipValue)){
					is = new GZIPInputStream(is);
				}
				bufferedReader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				String newline = System.getProperty("line.separator");
				// Every line, the last one included, gets the platform line separator appended. A
				// body of a then b comes back as a, separator, b, separator, and an empty body
				// leaves strReturn empty.
				while ((line = bufferedReader.readLine()) != null) {
					strReturn.append(line + newline);
				}

				//处理异常错误信息
				if ((nRet != 200 ) && (nRet != 201)) {
					// A status other than 200 or 201 with no body falls back to the reason phrase,
					// so the caller still gets some text.
					if (strReturn.length() <= 0) {
						strReturn.append(response.getStatusLine().getReasonPhrase());
					}
					
					if (strReturn.length() > 0  ) {
						Log.v(tag,strReturn.toString());
					}
					Log.v(tag, "nRet="+ nRet + ", url = " + addrString + ", send=" + strSend);
				}
		} catch (SocketTimeoutException ste) {
			// Socket timeouts, socket errors, connect timeouts and unknown hosts each map to their
			// own string resource id. Unlike the generic case below, they append nothing to
			// strReturn.
			Log.e(tag,getErrorMessage(ste));
			nRet = R.string.nd_socket_timeout_error; 
		}catch (SocketException sse) {
			Log.e(tag,getErrorMessage(sse));
			nRet = R.string.nd_socket_error;
		} catch (ConnectTimeoutException ce) { 
			Log.e(tag,getErrorMessage(ce));
			nRet =R.string.nd_connect_timeout_error; 
		} catch (UnknownHostException uke) {
			Log.e(tag,getErrorMessage(uke));
			nRet = R.string.nd_unknown_host_error;
		} catch (Exception e) {
			Log.e(tag,getErrorMessage(e));
			// A reply with no body, such as 204, keeps its status; a failed read of a body does not.
			if (is != null) {
				nRet = R.string.nd_http_error;
			}
			strReturn.append(getErrorMessage(e));
		} finally {
			// Closes the response stream whether reading succeeded or threw.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					Log.e(tag,ex.toString());
				}
			}  
		}
		return nRet;
	}
	

	@Override
	public int get(String addrString, StringBuilder strReturn) {
		InputStream is = null;
		BufferedReader bufferedReader = null;
		int nRet = R.string.nd_http_error;

		//先清空strReturn中原有的内容
		strReturn.delete(0, strReturn.length());

		try {
			//新建一个http's get请求
			HttpParams httpParameters = new BasicHttpParams();
			//设置连接超时    
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);    
			//设置socket超时
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
			//设置是否执行重定向操作
			HttpClientParams.setRedirecting(httpParameters, true );
			HttpClient client = new DefaultHttpClient(httpParameters);
			setProxy(client);

			HttpGet getMethod = new HttpGet();
			getMethod.setURI(new URI(addrString));
			addHeaders(getMethod);
			
			HttpResponse response = client.execute(getMethod);
			nRet = response.getStatusLine().getStatusCode();
			is = response.getEntity().getContent();
			
			//判断返回内容是否压缩过
			Header contentEncoding=response.getFirstHeader("Content-Encoding");  
			if(contentEncoding!=null && contentEncoding.getValue().equalsIgnoreCase(gzipValue)){
				is = new GZIPInputStream(is);
			}
			bufferedReader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			String newline = System.getProperty("line.separator");
			while ((line = bufferedReader.readLine()) != null) {
				strReturn.append(line + newline);
			}

			//处理异常
			if ((nRet != 200) && (nRet != 201)) {
				if (strReturn.length() <= 0) {
					strReturn.append(response.getStatusLine().getReasonPhrase());
				}
				
				if (strReturn.length() > 0) {
					Log.v(tag,strReturn.toString());
				}
				Log.v(tag,"nRet="+nRet+", url = "+addrString);
			}
		} catch (SocketTimeoutException ste) {
			Log.e(tag,getErrorMessage(ste));
			nRet = R.string.nd_socket_timeout_error; 
		}catch (SocketException sse) {
			Log.e(tag,getErrorMessage(sse));
			nRet = R.string.nd_socket_error;
		} catch (ConnectTimeoutException ce) { 
			Log.e(tag,getErrorMessage(ce));
			nRet =R.string.nd_connect_timeout_error; 
		} catch (UnknownHostException uke) {
			Log.e(tag,getErrorMessage(uke));
			nRet = R.string.nd_unknown_host_error;
		} catch (Exception e) {
			Log.e(tag,getErrorMessage(e));
			// A reply with no body, such as 204, keeps its status; a failed read of a body does not.
			if (is != null) {
				nRet = R.string.nd_http_error;
			}
			strReturn.append(getErrorMessage(e));
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					Log.e(tag,ex.toString());
				}
			}
		}
		return nRet;
	}

	@Override
	public int post(String url, JSONObject json, StringBuilder strReturn) {
		// Serialises json with toString and delegates to postJson; a null json throws before any
		// request is sent.
		return postJson(url, json.toString(), strReturn);
	}
	
	/**
	 * Runs on every request before it is sent; an override that skips super drops the gzip header.
	 */
	protected void addHeaders(final HttpRequestBase base) {
	    base.addHeader(acceptEncodingName, gzipValue);
	}
	
}
