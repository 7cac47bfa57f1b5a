/*
 * Builds GET URLs for the unit department endpoints, sends them through the inherited helper and
 * returns the parsed JSON object.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.HttpResponseData;

import org.json.JSONObject;

public class DeptApi extends BaseApi
{
	/**
	 * 获取单位或部门下的部门列表
	 *	unitid 单位id，-1 时按 deptid 获取
	 *	issub 为 1 时获取下级部门
	 */
	public JSONObject getDepts(int unitId, int deptId, int isSub) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/depts";
		StringBuffer appender = new StringBuffer(url);
		// unitId takes priority. deptId is sent only when unitId is -1, for example unitId -1,
		// deptId 7 and isSub 1 give "/unit/depts?deptid=7&issub=1".
		if (unitId != -1)
			appender.append("?unitid="+unitId);
		else
			appender.append("?deptid="+deptId);
		// Only the value 1 adds issub; any other value leaves it off.
		if (isSub == 1)
			appender.append("&issub="+isSub);
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}

	/**
	 * 获取部门更新
	 * 
	 */
	public JSONObject getDeptListUpdate(long updatetime, int start, int size, int unitid, int deptid) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/deptlistupdate";
		StringBuffer appender = new StringBuffer(url);
		appender.append("?updatetime=" + updatetime);
		if (unitid != -1)
			appender.append("&unitid=" + unitid);
		else
			appender.append("&deptid=" + deptid);
		// A start of -1 leaves the offset off, and the request always asks for pages of 50.
		if (start != -1) {
			appender.append("&start=" + start);
		}
		appender.append("&size=50");
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}

	/**
	 * 获取部门信息
	 * 
	 */
	public JSONObject getDeptInfo(String deptids) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/deptsinfo";
		// deptids is appended as given, without URL encoding.
		url += "?deptid=" + deptids;
		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}
}
