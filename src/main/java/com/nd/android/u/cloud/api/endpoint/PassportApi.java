/*
 * Calls the passport endpoints: one fetches the logged-in user and one posts a session id for
 * checking.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.HttpResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportApi extends BaseApi
{
	/**
	 * 获取当前登录用户的信息
	 */
	public JSONObject getCurrentUser() throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/passport/currentuser";
		// getadmin=1 is always sent, and CurrentUserLoader reads the resulting "isadmin" field.
		url += "?getadmin=1";

		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}

	/**
	 *	提交uap_sid进行校验
	 * @param uapSid
	 * @throws JSONException 
	 */
	public boolean checkPassport(String uapSid) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/passport/check";
		JSONObject json = new JSONObject();
		json.put("uap_sid", uapSid);
		// The response body is not read, so true is returned whenever post completes without
		// throwing.
		helper.post(url, json);
		return true;
	}
}
