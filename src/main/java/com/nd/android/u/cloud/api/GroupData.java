/*
 * Fetches groups and group members from GroupApi and wraps each JSON entry in a GroupInfo or
 * FriendInfo. getAllGroups and getMemberList page by offset. total starts at 1 so the first
 * request always runs; after that, total is taken from each response and the offset moves forward
 * by the number of entries received. The loop stops when the offset reaches total or when a page
 * is missing or empty.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.api.endpoint.GroupApi;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupData extends GroupApi {

	/**
	 * Returns the server's total, which can be larger than the number of entries this single call
	 * appends; with a null response it returns 0.
	 */
	public int loadGroups(List gropus, String id, String param,
			int param1, int param2) throws HttpException {

		if (gropus == null) {
			gropus = new ArrayList();
		}

		int total = 0;
		JSONObject json = super.searchGroups(id, -1,
				param, param1, param2);
		if (json != null) {
			JSONArray array = JsonUtils.getJSONArray(json, "groups");
			total = JsonUtils.getInt(json, "total");

			if (array != null && array != null) {
				int size = array.length();

				for (int i = 0; i < size; i++) {
					try {
						JSONObject group = array.getJSONObject(i);
						if (group != null) {
							gropus.add(new GroupInfo(group));
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		}

		return total;

	}

	public List getAllGroups() throws HttpException {
		List groups = new ArrayList();
		int total = 1;

		// Example: total 25 with pages of 10, 10 and 5 gives requests at offsets 0, 10 and 20, and
		// the loop ends at count 25.
		for (int count = 0; count < total;) {
			JSONObject json = getGroupList(-1, count, -1);
			if (json != null) {
				total = JsonUtils.getInt(json, "total");
				JSONArray array = JsonUtils.getJSONArray(json, "data");

				if (array != null && array.length() > 0) {

					for (int i = 0; i < array.length(); i++) {
						JSONObject item = JsonUtils.getJSONObjectAt(array, i);
						groups.add(new GroupInfo(item));
					}

					count += array.length();
				} else {
					break;
				}

			} else {
				break;
			}
		}

		return groups;
	}

	/**
	 * Each member is stamped with oapUid as its owner; the list stays null when no page holds
	 * entries.
	 */
	public List getMemberList(long gid, long oapUid) throws HttpException {
		List list = null;

		int total = 1;
		JSONObject json = null;
		// If a page returns an empty array, the loop ends even while total stays above count.
		for (int count = 0; count < total;) {
			JSONObject response = getGroupMembers(gid, count, -1);
			if (response == null) {
				break;
			}

			total = JsonUtils.getInt(response, "total");
			JSONArray array = JsonUtils.getJSONArray(response, "data");
			if (array == null || array.length() == 0) {
				break;
			}

			for (int i = 0; i < array.length(); i++) {
				try {
					json = array.getJSONObject(i);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (list == null) {
					list = new ArrayList();
				}

				FriendInfo user = new FriendInfo();
				user.setOwnerUid(oapUid);
				user.fillFrom(json, gid);
				list.add(user);
			}

			count += array.length();
		}

		return list;
	}

	public GroupInfo getGroup(long gid) throws HttpException {
		JSONObject json = getGroupInfo((long) gid);

		GroupInfo group = null;
		if (json != null) {
			group = new GroupInfo(json);
		}

		return group;
	}

}
