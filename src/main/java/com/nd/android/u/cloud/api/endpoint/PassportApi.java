package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.u.cloud.api.CloudRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportApi extends BaseApi
{
	/**
	 * 获取当前登录用户的信息
	 */
	public JSONObject getCurrentUser()
	{
		String url = ApiConfig.getBaseUrl() + "/passport/currentuser";
		// Asks for the admin flag too, which fillAdminFlag reads.
		url += "?getadmin=1";

		CloudRequest cr = helper.get(url);
		return cr.getJSONObject();
	}

	/**
	 *	提交uap_sid进行校验
	 * @param uapSid
	 * @throws JSONException 
	 */
	public boolean checkPassport(String uapSid) throws JSONException
	{
		String url = ApiConfig.getBaseUrl() + "/passport/check";
		JSONObject json = new JSONObject();
		json.put("uap_sid", uapSid);
		// Returns true without reading the response.
		helper.post(url, json);
		return true;
	}
}
