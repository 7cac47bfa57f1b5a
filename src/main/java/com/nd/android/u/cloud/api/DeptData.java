/*
 * Builds Department objects from DeptApi responses, either as a flat list of top-level entries or
 * as trees where each nested depts array becomes the children of its department. loadDepts and the
 * recursive parseDept append to one list that the caller owns, so departments at every depth end
 * up in it. Within each level, children are added before their parent.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.cloud.bean.Department;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.api.endpoint.DeptApi;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptData extends DeptApi {
	/**
	 * A null json returns null. The root gets only unitId here and its user and parent ids are
	 * left to the caller, while each child is given unitId, oapUid and the root's deptId as parent
	 * before it is added to depts.
	 */
	private Department parseDept(List depts, JSONObject json,
			int unitId, long oapUid) throws JSONException {

		Department dept = null;

		if (json != null) {
			dept = new Department(json);
			dept.setUnitId(unitId);
			JSONArray deptArray = JsonUtils.getJSONArray(json, "depts");

			if (deptArray != null) {
				for (int i = 0; i < deptArray.length(); ++i) {
					json = deptArray.getJSONObject(i);
					Department child = parseDept(depts, json, unitId, oapUid);
					child.setUnitId(unitId);
					child.setUserId(oapUid);
					child.setParentId(dept.getDeptId());
					dept.addChild(child);
					depts.add(child);
				}
			}

		}

		return dept;
	}

	/**
	 * An HttpException is printed and swallowed, and the method returns the list built so far, or
	 * null if the request failed before the list was created.
	 */
	public List getDeptList(String param) {
		JSONObject json = null;
		List list = null;
		try {
			JSONObject response = getDeptInfo(param);
			if (response == null) {
				return null;
			}

			JSONArray deptArray = JsonUtils.getJSONArray(response, "depts");
			if (deptArray == null) {
				return null;
			}

			list = new ArrayList();

			for (int i = 0; i < deptArray.length(); ++i) {
				try {
					json = deptArray.getJSONObject(i);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (json != null) {
					list.add(new Department(json));
				}
			}
		} catch (HttpException e) {

			e.printStackTrace();
		}

		return list;
	}

	/**
	 * node picks the query. With 0 it fetches departments by unitId and gives each top-level
	 * result parent 0; with any other value it fetches by parentId and gives each result that
	 * parent. A JSONException skips only the entry that caused it.
	 */
	public void loadDepts(List depts, int unitId, int parentId,
			int deptId, long uid, int node) throws HttpException {

		JSONObject json = null;

		if (node == 0) {
			json = getDepts(unitId, -1, deptId);
		} else {
			json = getDepts(-1, parentId, deptId);
		}

		if (json != null) {
			JSONArray deptArray = JsonUtils.getJSONArray(json, "depts");
			if (deptArray != null) {
				for (int i = 0; i < deptArray.length(); ++i) {
					try {
						json = deptArray.getJSONObject(i);
						Department dept = parseDept(depts, json, unitId, uid);
						dept.setUnitId(unitId);
						dept.setUserId(uid);

						if (node == 0) {
							dept.setParentId(0);
						} else {
							dept.setParentId(parentId);
						}

						depts.add(dept);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		}
	}
}
