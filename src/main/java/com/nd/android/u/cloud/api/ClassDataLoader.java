/*
 * Turns the paged JSON from the UnitClassApi endpoints into lists of ClassInfo, OapUser and Grade
 * beans. The paging loaders request pages of 50 from offset start, reread the server's "total"
 * after each page, and stop at total, a null response or an empty page. Every ClassInfo and
 * OapUser built is stamped with the oapUid passed in, and classes also get the unitId. loadClasses
 * returns an empty list when nothing is found, while the OapUser and Grade loaders return null
 * until their first item is added.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import android.util.Log;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.Grade;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.api.endpoint.UnitClassApi;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDataLoader extends UnitClassApi
{

	public List<ClassInfo> loadClasses(int unitId, int subUnitId, long oapUid) throws HttpException
	{
		List<ClassInfo> result = new ArrayList<ClassInfo>();

		int start = 0;
		int total = 1;

		// getUnitClasses sends sizes from 1 to 50 unchanged and replaces any other value with 50,
		// so 50 is the largest page it will request.
		int size = 50; //设置成最高，更新所有的数据。

		// Pages until start reaches the server's total. total starts at 1 so the first request is
		// always sent. If a page comes back empty while start is below total, paging stops and the
		// classes read so far are returned.
		while (start < total) 
		{
			// start is sent as pos, and subUnitId is sent as typeid, which getUnitClasses leaves
			// out when it is -1.
			JSONObject object = getUnitClasses(unitId, subUnitId, start, size);
			if (object != null)
			{
				// total is read again from every page, so the loop follows the latest count the
				// server reports.
				total = JsonUtils.getInt(object, "total");
				JSONArray array = JsonUtils.getJSONArray(object, "classes");
				if (array != null && array.length() != 0) 
				{
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject classObject = JsonUtils.getJSONObjectAt(array,
								i);
						ClassInfo personInfo = new ClassInfo(classObject);
						// The id of each class is set to oapUid, overwriting whatever the
						// constructor parsed from the JSON.
						personInfo.setId(oapUid);
						personInfo.setUnitId(unitId);
						result.add(personInfo);
					}
					// Advancing by the number of items actually received keeps the offset correct
					// when a page is short. For example, with total 120, pages start at 0, 50 and
					// 100; the last page holds 20 items, start becomes 120 and the loop ends.
					start += length;
				}
				else
				{
					break;
				}
			}
			else
			{
				break;
			}
		}
		
		return result;
	}

	/**
	 * 加载学生及家长
	 */
	public List<OapUser> loadMates(int classId, long oapUid) throws HttpException
	{
        // Stays null until the first mate is parsed, so a class with no mates yields null rather
        // than an empty list.
        List<OapUser> result = null;

        int start = 0;
        int total = 1;

        int size = 50; //设置成最高，更新所有的数据。

        while( start < total )
        {
			// Passing -1 for the last four arguments leaves isgender, istel, ismob and isemail off
			// the query.
			JSONObject object = getClassMembers(classId, start, size, -1, -1, -1, -1);
        	if( object == null )
        		break;

        	total = JsonUtils.getInt(object, "total");

			JSONArray array = JsonUtils.getJSONArray(object, "mates");
			if( array == null || array.length() == 0 )
				break;

			int length = array.length();
			for(int i = 0 ;i<length;i++)
			{
				// An entry that fails to parse is printed and skipped, but start still advances by
				// the whole page length, so later offsets stay aligned.
				try {
					JSONObject matesObject = array.getJSONObject(i);
					if (result == null)
						result = new ArrayList<OapUser>();
					OapUser user = new OapUser(matesObject);
					// Guardians are read from the same mate object that the user was built from.
					user.parseGuardians(matesObject);
					user.setOapUid(oapUid);
					result.add(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start += length;
        }
    	return result;
	}

	/**
	 * 加载班级各课程的任课老师
	 */
	public List<OapUser> loadCourseTeachers(int classId, long oapUid) throws HttpException
	{
		List<OapUser> result = null;


		int start = 0;
		int total = 1;

		// getClassCourses takes no start or size, so every pass would ask for the same data. The
		// loop therefore makes a single pass.
		while( start < total )
		{
			JSONObject object = getClassCourses(classId);
			if( object == null )
				break;

			Log.i("OapClassCom", "获取班级任职老师:" + object.toString());

			total = JsonUtils.getInt(object, "total");

			JSONArray array = JsonUtils.getJSONArray(object, "courses");
			// An empty course array does not stop the loop here, but the break after the loop body
			// ends it in every case.
			if( array == null )
				break;

			int length = array.length();
			for(int i = 0 ;i<length;i++)
			{
				try {
					JSONObject matesObject = array.getJSONObject(i);
					if (result == null)
						result = new ArrayList<OapUser>();
					String courseName = JsonUtils.getString(matesObject, "course_name");
					int courseId = JsonUtils.getInt(matesObject, "course_id");
                    // Each course yields its own OapUser for its teacher, carrying the course name
                    // as extra info and the course id as the source flag. A teacher of several
                    // courses therefore appears once for each course.
                    JSONObject o = JsonUtils.getJSONObject(matesObject, "teacher");
                    OapUser user = new OapUser(o);
                    user.setExtraInfo(courseName);
					user.setSourceFlagValue(courseId);
					user.setOapUid(oapUid);
					result.add(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start += length;
			break;
		}
		return result;
	}



	/**
	 * Asks for a single class at position 0 only to read total. The result is true when total is
	 * at least 1, and false when the response is null.
	 */
	public boolean hasClasses(int unitId, int subUnitId, long oapUid) throws HttpException {
		boolean result = false;
		JSONObject object = getUnitClasses(unitId,subUnitId, 0, 1);
		if (object != null)
		{
			int total = JsonUtils.getInt(object, "total");
			result = total >= 1;
		}
		return result;
	}

	public List<OapUser> loadGuardians(int classId, long oapUid) throws HttpException {
		List<OapUser> result = null;

        int start = 0;
        int total = 1;
        while( start < total ){
			// getGuardians leaves start off the query when it is 0, so the first page relies on
			// the server's default offset.
			JSONObject object = getGuardians(classId, start, 50);
			if (object == null)
				break;

			Log.i("OapClassCom","获取家长:" + object.toString());

			total = JsonUtils.getInt(object, "total");

			JSONArray array = JsonUtils.getJSONArray(object, "guardians");
			if( array == null || array.length() == 0 )
				break;
			int length = array.length();
			for(int i = 0 ;i<length;i++)
			{
				try {
					JSONObject matesObject = array.getJSONObject(i);
					if (result == null)
						result = new ArrayList<OapUser>();
					OapUser user = new OapUser(matesObject);
					user.setOapUid(oapUid);
					result.add(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start += length;
        }
    	return result;
	}

	public ClassInfo getClassInfo(int classId) throws HttpException {
		ClassInfo result = null;
		// Returns null when the detail response is null; otherwise the whole response object is
		// parsed as one class.
		JSONObject object = getClassDetail(classId);
		if( object != null)
		{
			result = new ClassInfo(object);
		}
		return result;
	}

	public List<Grade> loadClassGrades(int year) throws HttpException {
		List<Grade> list = null;
		// A year of -1 makes getClassGrades send no year parameter.
		JSONObject object = getClassGrades(year);
		if (object != null)
		{
			JSONArray array = JsonUtils.getJSONArray(object, "classgrades");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Grade grade = new Grade();
					// Array elements are parsed in order, and none are filtered out.
					grade.parseJson(JsonUtils.getJSONObjectAt(array, i));
					if (list == null)
						list = new ArrayList<Grade>();
					list.add(grade);
				}
			}
		}
		return list;
	}
}
