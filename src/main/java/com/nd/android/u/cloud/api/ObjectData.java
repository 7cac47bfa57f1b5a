/*
 * Calls bindUser and parses the response according to code: 1 yields an OrgUnit and any other
 * value yields a UserProfile, so callers must cast the Object result to match.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.api.endpoint.OrganizationApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectData extends OrganizationApi {
	public Object getDataByType(String param, int code)
			throws JSONException, HttpException {
		JSONObject json = bindUser(param, code);
		if (code == 1) {
			OrgUnit unit = new OrgUnit();
			unit.parseUnitJson(json);
			return unit;
		} else {
			return new UserProfile(json);
		}
	}
}
