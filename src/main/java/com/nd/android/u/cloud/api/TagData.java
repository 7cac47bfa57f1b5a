/*
 * Reads friend tags, and the friends under a tag, from FriendGroupApi and wraps the entries as
 * UserTag or OapUser. loadTagFriends pages through the results, reading total from the top level
 * of each response and the friends array from the nested tags object.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.api.endpoint.FriendGroupApi;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagData extends FriendGroupApi {
	private final static String NULL_TAG_KEY = null;

	/**
	 * Results are appended to the caller's list; count advances by array length, and an empty page
	 * ends the loop.
	 */
	public void loadTagFriends(List users, int page, int pagesize,
			long uid) throws HttpException {

		int total = 1;
		for (int count = 0; count < total;) {
			JSONObject json = listFriendsInGroup(page, count, -1,
					pagesize);

			if (json == null) {
				break;
			}

			total = JsonUtils.getInt(json, "total");
			json = JsonUtils.getJSONObject(json, "tags");
			if (json == null) {
				break;
			}

			JSONArray array = JsonUtils.getJSONArray(json, "friends");
			if (array == null || array.length() == 0) {
				break;
			}

			int i = 0;
			for (; i < array.length(); ++i) {
				json = JsonUtils.getJSONObjectAt(array, i);
				if (json != null) {
					OapUser user = new OapUser();
					user.parseNoteInfo(json);
					user.setOapUid(uid);

					users.add(user);
				}
			}

			// After the loop, i equals the page length, so entries skipped because they were null
			// still move the offset forward.
			count += i;
		}
	}

	/**
	 * -1 is returned when there is no response.
	 */
	public int getTagId(String param) throws JSONException, HttpException {
		JSONObject json = addFriendGroup(param);
		return json != null ? JsonUtils.getInt(json, "tagid") : -1;
	}

	/**
	 * Returns null when the response or its data array is missing; entries for which
	 * getJSONObjectAt gives null are skipped.
	 */
	public List getAllTags() throws HttpException {
		List tags = null;
		JSONObject json = getFriendList();
		if (json != null) {
			JSONArray array = JsonUtils.getJSONArray(json, "data");
			if (array != null) {
				tags = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					json = JsonUtils.getJSONObjectAt(array, i);
					if (json != null) {
						tags.add(new UserTag(json));
					}
				}
			}
		}

		return tags;
	}
}
