package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import android.net.Uri;
import android.util.Log;

import com.nd.android.http.HttpResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupApi extends BaseApi
{
	/**
	 * 获取用户群组列表。
	 * 
		gid (int, 选填) : 群组 id
		start (int, 选填) : 起始位置, 默认为 0 
		size (int, 选填) : 获取个数, 默认为全部个数
	 */
	public JSONObject getGroupList(int gid, int start, int size) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/group/list";
		StringBuffer appender = new StringBuffer(url);
		// flag records whether a '?' has been written yet, so the first parameter uses '?' and the
		// rest use '&'. -1 means leave the parameter out.
		int flag = 0;
		if (gid != -1) {
			if (flag == 0) {
				appender.append("?gid=" + gid);
				flag = 1;
			} else {
				appender.append("&gid=" + gid);
			}
		}
		if (start != -1)
		{
			if (flag == 0) {
				appender.append("?start=" + start);
				flag = 1;
			} else {
				appender.append("&start=" + start);
			}
		}
		if (size != -1)
		{
			if (flag == 0) {
				appender.append("?size=" + size);
				flag = 1;
			} else {
				appender.append("&size=" + size);
			}
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
	
	/**
	 * 获取群组详细信息。
	 * 
	 */
	public JSONObject getGroupInfo(long gid) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/group/info" + "?gid=" + gid;

		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}
	
	/**
	 * 获取群组成员列表。
	 * 
		gid (long long, 必填) : 群 id
		start (int, 选填) : 起始位置, 默认为 0
		size (int, 选填) : 获取个数, 默认为全部个数
	 */
	public JSONObject getGroupMembers(long gid, int start, int size) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/group/members";
		StringBuffer appender = new StringBuffer(url);
		// gid is required, so it always opens the query and the optional parameters can use '&'.
		appender.append("?gid=" + gid);
		if (start != -1)
		{
			appender.append("&start=" + start);
		}
		if (size != -1)
		{
			appender.append("&size=" + size);
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
	
	/**
	 * 创建群组
	 */
	public JSONObject createGroup(String gname, int category, int avatar, String introduction, int joinPerm, int viewPerm) throws HttpException
	{
		// Optional fields set to -1 or null are left out of the body. A put failure is only logged
		// and the request is sent anyway.
		JSONObject json = new JSONObject();
		try {
			json.put("gname", gname);
			json.put("category", category);
			if (avatar != -1)
			{
				json.put("avatar", avatar);
			}
			if (introduction != null)
			{
				json.put("introduction", introduction);
			}
			if (joinPerm != -1)
			{
				json.put("joinperm", joinPerm);
			}
			if (viewPerm != -1)
			{
				json.put("viewperm", viewPerm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the full request body.
		Log.d("创建群", json.toString());
		String url = ApiConfig.getBaseUrl() + "/group/create";
		HttpResponseData cr = helper.post(url, json);
		return cr.getJsonObject();
	}
	
	/**
	 * 查找群组信息。
	 * 
		gid (int/string, 选填, 默认为-1) : 群组 id
		cateid (int, 选填) : 分类
		key (string, 选填) : 关键字
		start (int, 选填) : 起始位置, 默认为0
		size (int, 获取个数, 默认为全部个数)
	 */
	public JSONObject searchGroups(String id, int cateid, String key, int start, int size) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/group/search";
		StringBuffer appender = new StringBuffer(url);
		int flag = 0;
		// A null or empty id is left out. Only key is URL-encoded; the other values are appended
		// as is.
		if (id != null && !"".equals(id)) {
			if (flag == 0) {
				appender.append("?gid=" + id);
				flag = 1;
			} else {
				appender.append("&gid=" + id);
			}
		}
		if (cateid != -1) {
			if (flag == 0) {
				appender.append("?cateid=" + cateid);
				flag = 1;
			} else {
				appender.append("&cateid=" + cateid);
			}
		}
		if (key != null)
		{
			if (flag == 0) {
				appender.append("?key=" + Uri.encode(key));
				flag = 1;
			} else {
				appender.append("&key=" + Uri.encode(key));
			}
		}
		if (start != -1)
		{
			if (flag == 0) {
				appender.append("?start=" + start);
				flag = 1;
			} else {
				appender.append("&start=" + start);
			}
		}
		if (size != -1)
		{
			if (flag == 0) {
				appender.append("?size=" + size);
				flag = 1;
			} else {
				appender.append("&size=" + size);
			}
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
}
