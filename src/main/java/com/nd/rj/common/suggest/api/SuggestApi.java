/*
 * Builds JSON request bodies for the suggestion service and posts them through a shared
 * HttpSender, returning an int status to the caller. Both request methods take the same path: they
 * fill a JSONObject, join the configured base URL with a fixed path segment, post, and turn HTTP
 * 200 into 0. Any other status from post is passed through unchanged, and a failure while building
 * the JSON returns a string resource id instead, so callers treat 0 as success.
 */
package com.nd.rj.common.suggest.api;

import android.content.Context;
import android.os.Build;

import com.nd.android.config.AppConfig;
import com.nd.android.u.oap.R;
import com.nd.rj.common.util.CommonUtils;
import com.nd.rj.common.http.HttpRequester;
import com.nd.rj.common.http.HttpSender;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestApi {
	/**
	 * Created lazily on the first getInstance call; later calls ignore their context and return
	 * this same object.
	 */
	private static SuggestApi instance;
	private final String baseUrl = AppConfig.suggestServiceUrl;
	private final String sendSuggestPath = "sendsuggest";
	private final String getAnswerPath = "getanswer";
	private HttpSender client;
	private SuggestApi(Context context) {
		client = HttpRequester.getInstance(context);
	}
	public static SuggestApi getInstance(Context context) {
		if (instance == null) {
			instance = new SuggestApi(context);
		}
		return instance;
	}
	/**
	 * The sender writes the response text into the caller's StringBuilder. Besides the caller's
	 * fields, the request also carries the device model and OS release from Build.
	 */
	public int sendSuggest (String productid, String product, String localid, String questno, String quest, String version, StringBuilder response) {
		int result;
		JSONObject json = new JSONObject();
		try {
			json.put("productid", productid);
			json.put("product", product);
			json.put("localid", localid);
			json.put("questno", questno);
			json.put("quest", quest);
			json.put("app_version", version);
			json.put("type", android.os.Build.MODEL);
			json.put("os", "Android");
			json.put("os_version", android.os.Build.VERSION.RELEASE);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// check code: product id | local id | date | salt, hashed
			StringBuilder sbChkCode = new StringBuilder();
			// The check code joins product id, local id and today's date as yyyy-MM-dd with '|'
			// separators, e.g. "p1|u9|<date>|". The constant below is appended before MD5 hashing.
			// The date comes from the device clock, so the code changes at local midnight.
			sbChkCode.append(productid).append('|').append(localid).append('|').append(dateFormat.format(new Date(System.currentTimeMillis()))).append('|');
			json.put("chkcode", CommonUtils.md5(sbChkCode.append("CHKCODE_SALT_PLACEHOLDER").toString()));
			
			StringBuilder sbUrl = new StringBuilder();
			sbUrl.append(this.baseUrl).append(this.sendSuggestPath);
			result = client.post(sbUrl.toString(), json, response);
			if(result == HttpURLConnection.HTTP_OK) {
				result = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = R.string.nd_json_error;
		}
		return result;
	}
	/**
	 * questNoList is sent whole under "vecquestno"; the return convention is the same as
	 * sendSuggest.
	 */
	public int getAnswer (String localid, String productid, JSONArray questNoList, StringBuilder response) {
		int result;
		JSONObject json = new JSONObject();
		try {
			json.put("productid", productid);
			json.put("localid", localid);
			json.put("vecquestno", questNoList);

			StringBuilder sbUrl = new StringBuilder();
			sbUrl.append(this.baseUrl).append(this.getAnswerPath);
			result = client.post(sbUrl.toString(), json, response);
			if(result == HttpURLConnection.HTTP_OK) {
				result = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = R.string.nd_json_error;
		}
		return result;
	}
}
