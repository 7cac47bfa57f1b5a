/*
 * Wraps the avatar endpoints: building a URL, uploading new images and reading update times from
 * the avatar URL list.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.HttpResponseData;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceApi extends BaseApi
{
	/**
	 * 获取uid对应的头像url
	 */
	public static String buildFaceUrl(long uid)
	{
		// Only builds the address of the small f40 image; no request is made here.
		String url = ApiConfig.getBaseUrl() + "/face" + "?uid=" + uid + "&size=f40";
		return url;
	}

	/**
	 * 修改头像
	 * @param f40 上传小图
	 * @param f100 上传大图
	 * @throws JSONException 
	 */
	public boolean modifyFace(String f40,String f100) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/face/modi";
		JSONObject json = new JSONObject();
		json.put("f40", f40);
		json.put("f100", f100);
		// The response is not read, so the method returns true whenever post returns without
		// throwing.
		helper.post(url, json);
		return true;
	}

	/**
	 * 获取头像更新时间
	 */
	public long getFaceUpdateTime(long uid) throws ResponseParseException, HttpException
	{
		// Stays 0 when the server returns no array.
		long updatetime = 0;
		JSONArray array = getFaceUrls(""+uid,"f40");
		if (array != null)
		{
			// Only the first element is read, because a single uid is requested.
			JSONObject object = JsonUtils.getJSONObjectAt(array, 0);
			updatetime = JsonUtils.getLong(object,"updatetime");
		}
		return updatetime;
	}

	/**
	 * 获取头像url
	 */
	public JSONArray getFaceUrls(String uids,String size) throws ResponseParseException, HttpException
	{
		// uids and size are appended without URL encoding.
		String url = ApiConfig.getBaseUrl() + "/face/url" + "?uids=" + uids + "&size=" +size;
		HttpResponseData cr = helper.get(url);
		JSONArray arrays = cr.getJsonArray();
		return arrays;
	}
}
