package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.HttpResponseData;

import android.net.Uri;

import org.json.JSONObject;

public class UserApi extends BaseApi
{
	/**
	 * 获取更新用户列表
	 * 
		updatetime (int, 必填)  :  上次更新的时间戳
		start (int, 选填) :    开始位置，默认 0
		deptid (int, 选填) :    更新部门
		unitid (int, 选填) :    更新单位
	 */
	public JSONObject getUserListUpdate(int updateTime, int start, int deptId, int unitId) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/user/userlistupdate";
		StringBuffer appender = new StringBuffer(url);
		appender.append("?updatetime=" + updateTime);
		if (deptId != -1) {
			appender.append("&deptid=" + deptId);
		}
		if (unitId != -1) {
			appender.append("&unitid=" + unitId);
		}
		if (start != -1) {
			appender.append("&start=" + start);
		}
		// Page size is always 50 and cannot be changed by the caller.
		appender.append("&size=50");
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
	
	/**
	 * 获取更新单位  
	 * 
	 	updatetime (int, 必填)  :  上次更新的时间戳
	 	start (int, 选填) : 起始位置
	 	size (int, 选填)  : 未使用，固定获取 50 个
	 */
	public JSONObject getUnitUserListUpdate(int updateTime, int start, int size) throws HttpException
	{
		StringBuffer appender = new StringBuffer();
		String url = ApiConfig.getBaseUrl() + "/user/unitlistupdate";		
		appender.append(url + "?updatetime=" + updateTime);
		if (start != -1) {
			appender.append("&start=" + start);
		}
		// size is ignored and 50 is always sent.
		appender.append("&size=50");
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
	
	/***
	 * 获得部门或单位下的用户信息
	 * @param unitid 单位id
	 * @param deptid 部门id
	 * @param pos 起始位置
	 * @param isgender 否获取性别，默认1
	 * @param istel 未使用，固定获取工作电话
	 * @param ismob 未使用，固定获取手机
	 * @param isemail 否获取邮箱，默认1
	 * @return 用户信息
	 */
	public JSONObject getDeptUsers(int unitid, int deptid,int pos, int isgender, 
			int istel, int ismob, int isemail) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/deptusers";
		StringBuffer appender = new StringBuffer(url);
		// unitid wins when given. Otherwise deptid is used, even if it is -1.
		if (unitid != -1)
			appender.append("?unitid="+unitid);
		else
			appender.append("?deptid="+deptid);
		// 0 is left out, like -1, because the server starts at 0 by default.
		if ((pos != -1) && (pos != 0)) {
			appender.append("&pos=" + pos);
		}
		appender.append("&size=50");
		if (isgender != -1) {
			appender.append("&isgender=" + isgender);
		}
		// Tel and mobile are always requested, whatever istel and ismob say.
		appender.append("&istel=1");
		appender.append("&ismob=1");
		if (isemail != -1) {
			appender.append("&isemail=" + isemail);
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
	
	/**
	 * 获取单位列表
	 *	issub 是否包含下级单位
	 *	unitid 单位id，-1 表示不指定
	 */
	public JSONObject getUnitList(int pid, long unitId) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/user/unitlist";
		url += "?issub="+pid;
		if (unitId != -1)
			url += "&unitid=" + unitId;
		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}
		
	/***
	 * 单位详细信息
	 * @param unitid 单位id
	 * @return 详细信息
	 */
	public JSONObject getUnitInfo(String unitid) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/info";
		url += "?unitid=" + unitid;
		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}
	
	/**
	 * 搜索单位
	 */
	public JSONObject searchUnits(String name, int parentUnitId, int start, int limit) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/search";
		StringBuffer appender = new StringBuffer(url);
		// "-1" stands for no keyword. The first parameter is added with '?' and the rest with
		// '&'.
		if (name != null && !"-1".equals(name)) {
			appender.append("?keyword=" + Uri.encode(name));
		}
		if (parentUnitId != 0 && parentUnitId != -1) {
			appender.append((appender.length() == url.length() ? "?" : "&") + "unitid=" + parentUnitId);
		}
		// start and limit are left out when they are 0 or -1.
		if (start != 0 && start != -1) {
			appender.append((appender.length() == url.length() ? "?" : "&") + "start=" + start);
		}
		if (limit != 0 && limit != -1) {
			appender.append((appender.length() == url.length() ? "?" : "&") + "size=" + limit);
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}
}
