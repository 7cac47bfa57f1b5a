package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.HttpResponseData;

import org.json.JSONObject;

public class UnitClassApi extends BaseApi
{
	/**
	 * 获取班级详细信息。
	 * 
		classid (int, 必填) : 班级 id
	 */
	public JSONObject getClassDetail(int classId) throws HttpException
	{
		// Same path as getUnitClasses, told apart by classid instead of unitid.
		String url = ApiConfig.getBaseUrl() + "/unit/classes" + "?classid=" + classId;

		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}

    /**
     * 获取指定班级里的家长。
     *
     * @param classId 班级 id
     * @param start (int, 选填):单位数，默认从 0 开始.
     * @param size (int, 选填):单位数，默认全部.
     */
    public JSONObject getGuardians(int classId, int start, int size) throws HttpException{
        String url = ApiConfig.getBaseUrl() + "/unit/guardian";
        StringBuffer appender = new StringBuffer(url);
        appender.append("?classid=" + classId);
        // A start of 0 is left out and the server's default of 0 is used instead, so the result is
        // the same.
        if (start != -1 && start != 0)
            appender.append("&start=" + start);
        if( size!= -1)
            appender.append("&size=" + size);

        HttpResponseData cr = helper.get(appender.toString());
        return cr.getJsonObject();
    }

	/**
	 * 获取单位中的班级列表
		unitid (int, 必填) :    需要获取的单位 id
		typeid (int, 选填) : 类型
		size(int, 选填): 项目数,默认10
		pos(int, 选填)  : 开始位置，默认0
	 */
	public JSONObject getUnitClasses(int unitId, int typeId,int pos, int size) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/classes" + "?unitid=" + unitId;
		if (typeId != -1) {
			url += "&typeid=" + typeId;
		}
		// Any size outside 1..50, including -1, becomes 50. A page can never go over 50.
		if (size > 0 && size <= 50) {	//限制最大50
			url += "&size=" + size;
		} else {
			url += "&size=50";
		}
		// pos is always sent, even when it is -1.
		url += "&pos=" + pos;

		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}

	/**
	 * 获取班级成员列表。
		classid (int, 必填) :    班级 id
		start (int, 选填) : 开始位置
		size (int, 选填) : 项目数, 默认10
		isgender (int, 选填)  : 是否获取性别，默认1
		istel (int, 选填)  : 是否获取工作电话，默认1
		ismob (int, 选填)  : 是否获取手机，默认1
		isemail (int, 选填)  : 是否获取邮箱，默认1
	 */
	public JSONObject getClassMembers(int classId, int start, int size,  int isGender, 
			int isTel, int isMob, int isEmail) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/classmembers";
		StringBuffer appender = new StringBuffer(url);
		// classid is required and opens the query, so every optional parameter is added with '&'.
		appender.append("?classid=" + classId);
		if (isGender != -1) {
			appender.append("&isgender=" + isGender);
		}
		if (start != -1) {
			appender.append("&start=" + start);
		}
		if (size != -1) {
			appender.append("&size=" + size);
		}
		if (isTel != -1) {
			appender.append("&istel=" + isTel);
		}
		if (isMob != -1) {
			appender.append("&ismob=" + isMob);
		}
		if (isEmail != -1) {
			appender.append("&isemail=" + isEmail);
		}

		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}

	/**
	 * 获取班级年份与年级列表。
		year (int, 选填) :    当前学年数字
	 */
	public JSONObject getClassGrades(int year) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/unit/classgrades";
		StringBuffer appender = new StringBuffer(url);
		// Without a year the URL has no query string.
		if (year != -1) {
			appender.append("?year=" + year);
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}

	/**
	 * 获取更新班级
	 * 
		updatetime (int, 必填)  :  上次更新的时间戳
		unitid (int, 选填) :    更新单位
		pos (int, 选填) :    开始位置，默认 0
		size (int, 选填)  : 获取个数，默认 10，最多 50 个
	 */
	public JSONObject getClassListUpdate(int unitId, int updateTime, int pos, int size) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/user/classlistupdate";
		StringBuffer appender = new StringBuffer(url);
		appender.append("?updatetime=" + updateTime);
		if (unitId != -1) {
			appender.append("&unitid=" + unitId);
		}
		if (pos != -1) {
			appender.append("&pos=" + pos);
		}
		if (size != -1) {
			appender.append("&size=" + size);
		}
		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}

    /**
     * 获取班级课程信息  包括课程的授课老师
     * classid (int, 必填):
     * 班级 id
     */
    public JSONObject getClassCourses(int classId) throws HttpException{
        String url = ApiConfig.getBaseUrl() + "/class/classcourse";
        StringBuffer appender = new StringBuffer(url);
        appender.append("?classid=" + classId);
        HttpResponseData cr = helper.get(appender.toString());
        return cr.getJsonObject();
    }
}
