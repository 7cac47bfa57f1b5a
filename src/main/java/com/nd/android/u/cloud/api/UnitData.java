/*
 * Turns UserApi unit and user responses into OrgUnit and OapUser objects. getUnitsByUid flattens
 * unit hierarchies depth-first into one list through parseSubUnits. Top-level units start at level
 * 1 with parent 0, and each subunit takes its parent's uid, the parent's level plus one, and the
 * parent's unit id. getUsersByUnit pages through department users by offset, and getUnitsByDept
 * and getUnitsByUser call it with fixed arguments.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.api.endpoint.UserApi;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitData extends UserApi {

	/**
	 * Entries are parsed with parseUnitCodeJson rather than the OrgUnit(JSONObject) constructor
	 * used elsewhere in this class; the result is null when there is no units array.
	 */
	private List parseUnits(JSONObject json) {
		JSONObject item = null;
		if (json != null) {
			JSONArray array = JsonUtils.getJSONArray(json, "units");
			if (array != null) {
				List list = new ArrayList();
				for (int i = 0; i < array.length(); i++) {

					try {
						item = array.getJSONObject(i);
					} catch (JSONException e) {

						e.printStackTrace();
					}
					if (item != null) {
						OrgUnit unit = new OrgUnit();
						unit.parseUnitCodeJson(item);
						list.add(unit);
					}
				}

				return list;
			}
		}

		return null;
	}

	/**
	 * Each unit is added before its own subunits, so a parent always comes before its descendants.
	 * Example: a level-1 unit A added by the caller, with child B whose child is C, gives the list
	 * A, B (level 2), C (level 3).
	 */
	private void parseSubUnits(List list, JSONObject json,
			OrgUnit parentUnit) throws JSONException {
		if (json == null) {
			return;
		}

		JSONArray array = JsonUtils.getJSONArray(json, "units");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			json = array.getJSONObject(i);

			OrgUnit subUnit = new OrgUnit(json);
			subUnit.setUid(parentUnit.getUid());
			subUnit.setLevel(parentUnit.getLevel() + 1);
			subUnit.setParentId(parentUnit.getUnitId());
			if (list == null) {
				list = new ArrayList();
			}
			parentUnit.addChild(subUnit);
			list.add(subUnit);
			parseSubUnits(list, json, subUnit);
		}
	}

	/**
	 * The search is sent with param "-1" and with pagesize and tag both -1, so only page varies
	 * between calls.
	 */
	public List getUnits(int page) throws HttpException {
		JSONObject item = null;
		JSONObject json = searchUnits("-1", page,
				-1, -1);
		if (json != null) {
			JSONArray units = JsonUtils.getJSONArray(json, "units");
			if (units != null) {
				List unitList = new ArrayList();
				for (int i = 0; i < units.length(); i++) {
					try {
						item = units.getJSONObject(i);
					} catch (JSONException e) {

						e.printStackTrace();
					}
					if (item != null) {
						unitList.add(new OrgUnit(item));
					}
				}

				return unitList;
			}
		}

		return null;
	}

	/**
	 * With node 0 the query is by unitId, and with any other value it is by deptId. Every user is
	 * stamped with the unitId argument and uid, and the result stays null if no page holds users.
	 */
	public List getUsersByUnit(int unitId, int deptId,
			int orderBy, int status, int sortBy, int asc, int desc, int gender,
			long uid, int node) throws HttpException {
		List users = null;
		int total = 1;

		for (int count = 0; count < total;) {
			JSONObject json = null;

			if (node == 0) {
				json = getDeptUsers(unitId, -1, count, sortBy,
						asc, desc, gender);
			} else {
				json = getDeptUsers(-1, deptId, count, sortBy,
						asc, desc, gender);
			}
			if (json == null) {
				break;
			}

			total = JsonUtils.getInt(json, "total");
			JSONArray userArray = JsonUtils.getJSONArray(json, "users");
			if (userArray == null || userArray.length() == 0) {
				break;
			}

			int i = 0;

			for (i = 0; i < userArray.length(); ++i) {
				try {
					json = userArray.getJSONObject(i);
					if (users == null) {
						users = new ArrayList();
					}
					OapUser user = new OapUser(json);
					user.setUnitId(unitId);
					user.setOapUid(uid);
					users.add(user);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			}

			// After the loop, i equals the page length, counting entries that failed to parse, so
			// the next offset moves past them.
			count += i;

		}

		return users;
	}

	/**
	 * Returns a map whose "total" value is an autoboxed Integer and whose "list" value holds the
	 * parsed units, or null when the response or its units array is missing.
	 */
	public HashMap getUnitsWithTotal(String param, int page,
			int pagesize, int tag) throws HttpException {
		JSONObject json = searchUnits(param, page,
				pagesize, tag);
		if (json != null) {
			int total = JsonUtils.getInt(json, "total");

			List list = parseUnits(json);
			if (list != null) {
				HashMap object = new HashMap();
				object.put("total", total);
				object.put("list", list);

				return object;
			}

		}

		return null;
	}

	/**
	 * Each unit is stamped with the uid field read from the response, not with the uid argument. A
	 * JSONException stops parsing, and the units read up to that point are returned.
	 */
	public List getUnitsByUid(int tag, long uid) throws HttpException {
		List list = null;
		JSONObject json;
		try {
			json = getUnitList(tag, uid);
			if (json != null) {
				long userId = JsonUtils.getLong(json, "uid");

				JSONArray array = JsonUtils.getJSONArray(json, "units");

				if (array != null) {
					list = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						json = array.getJSONObject(i);

						if (json != null) {
							OrgUnit unit = new OrgUnit(json);
							unit.setUid(userId);
							unit.setLevel(1);
							unit.setParentId(0);
							list.add(unit);

							parseSubUnits(list, json, unit);
						}

					}

					return list;
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return list;
	}

	public List getUnitsByName(String param) throws HttpException {

		return parseUnits(getUnitInfo(param));
	}

	/**
	 * deptId is passed in the unitId position with node 0, so the request queries by unit and each
	 * user is stamped with that value as its unitId.
	 */
	public List getUnitsByDept(int deptId, long uid) throws HttpException {
		return getUsersByUnit(deptId, -1, -1, -1, -1, -1, -1, -1,
				uid, 0);
	}

	/**
	 * deptId is passed as the department with node 1, so the request queries by department and
	 * each user is stamped with unitId -1.
	 */
	public List getUnitsByUser(int deptId, long uid) throws HttpException {
		return getUsersByUnit(-1, deptId, -1, -1, -1, -1, -1, -1,
				uid, 1);
	}

}
