package com.nd.android.u.chat.upload;

import com.nd.android.http.ApiRequester;
import com.nd.android.http.HttpResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP client for upload endpoints; every request carries the session id given at construction.
 */
public class UploadHttpClient extends ApiRequester {

	/**
	 * 初始化
	 * 
	 * @param key
	 *            会话 sid
	 */
	public UploadHttpClient(String key) {
		// Uses the inherited client field, which the superclass constructor must have created
		// before this line runs.
		client.setSessionId(key);
	}

	@Override
	public HttpResponseData get(String url) {
		return client.request(url, null, "GET", null, null, null);
	}

	/**
	 * 提交form，主要用来上传图片/文件
	 * 
	 * @param url
	 *            请求URL
	 * @param file
	 *            要上传的文件
	 * @return 返回结果
	 */
	public HttpResponseData postFile(String url, File file, ArrayList log) {
		// Sent with method "POST"; log is passed straight through to the underlying request.
		return client.request(url, null, "POST", file, log, null);
	}

	/**
	 * 提交form键值对
	 * 
	 * @param url
	 *            请求URL
	 * @param pairs
	 *            参数列表
	 * @return 返回结果
	 */
	public HttpResponseData postForm(String url, Map pairs) {
		return client.requestForm(url, "POST", pairs);
	}

	@Override
	public HttpResponseData post(String url, JSONObject content) {
		return client.request(url, content, "POST", null, null, null);
	}
}
