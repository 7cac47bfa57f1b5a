/*
 * Turns UserApi2 responses into UserProfile and OapUser objects: a bound user, that user's
 * extended profile and update times, bound-user lists and search results. fetchBindUser and
 * refreshBindUser fill the profile the caller passes in and create a new one only when it is null,
 * so callers keep the same object across refreshes. The list methods return null when the response
 * or its array is missing, and an empty list when the array is there but empty.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import android.util.Log;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.cloud.api.endpoint.UserApi2;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindUserData extends UserApi2 {

	public UserProfile getBindUser(long uid) throws HttpException {
		JSONObject json = getUserInfo(uid);

		return json != null ? new UserProfile(json) : null;
	}

	/**
	 * Only the first element of the extended-info array is used; with no array, or an empty one,
	 * the passed profile comes back unchanged, and that can be null.
	 */
	public UserProfile fetchBindUser(long uid, UserProfile userProfile)
			throws ResponseParseException, JSONException, HttpException {
		JSONArray array = getUserInfoExt(uid);

		UserProfile user;
		if (array != null && array.length() > 0) {
			if (userProfile != null) {
				userProfile.parseProfile((JSONObject) array.get(0));
				user = userProfile;
			} else {
				user = new UserProfile((JSONObject) array.get(0));
			}
		} else {
			user = userProfile;
		}

		return user;
	}

	/**
	 * With a null response the argument is returned as it was, even if null; otherwise parseTimes
	 * is applied to the existing profile or to a new one.
	 */
	public UserProfile refreshBindUser(UserProfile userProfile) throws HttpException {
		JSONObject json = getUserInfoUpdate();

		if (json != null) {
			if (userProfile != null) {
				userProfile.parseTimes(json);
			} else {
				Log.v("OapUserCom", "BindUser is null");
				userProfile = new UserProfile();
				userProfile.parseTimes(json);
			}
		}

		return userProfile;
	}

	/**
	 * oapUid is set after construction, so the caller's value replaces whatever the constructor
	 * read from the JSON.
	 */
	public OapUser getOapUser(long uid, long oapUid) throws HttpException {

		JSONObject json = getUserInfo(uid);

		OapUser user = null;
		if (json != null) {
			user = new OapUser(json);
			user.setOapUid(oapUid);
		}

		return user;
	}

	public ArrayList getBindUsers(int oapUid) throws JSONException, HttpException {
		ArrayList users = null;
		JSONObject json = listUsers(oapUid);

		JSONArray array = null;
		if (json != null) {
			array = JsonUtils.getJSONArray(json, "bind_users");
			if (array != null) {
				users = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					if (item != null) {
						UserProfile user = new UserProfile();
						user.parseBindUser(item);
						users.add(user);
					}
				}
			}
		}

		return users;
	}

	/**
	 * Single-key search: the other four keys go to searchUsersByKeys as null.
	 */
	public List searchUsersByKey(String key) throws JSONException, HttpException {
		return searchUsersByKeys(key, null, null, null, null);
	}

 
	public List searchUsersByKeys(String key0, String key1, String key2,
			String key3, String key4) throws JSONException, HttpException {
		JSONObject json = searchUsers(key0, key1, key2, key3, key4);

		JSONArray array = null;
		if (json != null) {
			array = JsonUtils.getJSONArray(json, "users");
			if (array != null) {
				List ret = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					if (item != null) {
						ret.add(new OapUser(item));
					}
				}

				return ret;
			}
		}

		return null;
	}

	/**
	 * Returns the empty string rather than null when there is no response or the bind_users array
	 * is empty, and reads unitname only from the first bound user.
	 */
	public String getBindUserName(int id) throws JSONException, HttpException {
		String bindUserName = "";

		JSONObject json = listUsers(id);

		JSONArray array = null;
		if (json != null) {
			array = JsonUtils.getJSONArray(json, "bind_users");
			if (array != null && array.length() > 0) {
				JSONObject item = array.getJSONObject(0);
				if (item != null) {
					bindUserName = JsonUtils.getString(item, "unitname");
				}
			}
		}

		return bindUserName;
	}
}
