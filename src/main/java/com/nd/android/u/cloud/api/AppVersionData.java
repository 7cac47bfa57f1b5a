/*
 * Wraps AppApi calls into typed results: permission and version numbers read from response JSON,
 * and OapApp objects built from the unit menu. getAppList fetches the menu once and then makes one
 * version request for each app that has a product code, so its cost grows with the size of the
 * menu.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.cloud.bean.OapApp;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.cloud.api.endpoint.AppApi;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionData extends AppApi {

	public int getPermission(int id, String key) throws HttpException {
		JSONObject json = checkPermission(id, key);
		// When the response is null the result is 0, the same value a real permission of 0 would
		// give.
		return json != null ? JsonUtils.getInt(json, "perm") : 0;
	}

	public int getVersionByKey(String key, int type, String url) {
		JSONObject json = getUrlWithIds(key, type, url);

		// The url string is also the JSON key that is read, and url + "" turns a null url into the
		// key "null".
		return json != null ? JsonUtils.getInt(json, url + "") : 0;
	}

	public List getAppList(long uid)
			throws ResponseParseException, HttpException {
		JSONArray array;

		List list = null;
		array = getUnitMenu();

		JSONObject json;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					json = array.getJSONObject(i);
				} catch (JSONException e) {

					e.printStackTrace();
					continue;
				}
				if (list == null) {
					list = new ArrayList();
				}

				OapApp app = new OapApp();
				app.setUid(uid);
				app.fromJson(json);

				// An HttpException from the version request is swallowed, so that app keeps only
				// its menu data and the rest of the list still loads.
				if (!PubUtil.isBlank(app.getProductCode())) {
					try {
						json = getAppVersion(app.getAppId(),
								app.getProductCode());
					} catch (HttpException ignore) {
						json = null;
					}
					if (json != null) {
						app.parseVersion(json);
					}
				}

				// An empty menu, or one where no item could be read, returns null; if every item
				// that was read is hidden, the result is an empty list.
				if (app.display >= 0) {
					list.add(app);
				}
			}

			return list;
		}

		return null;
	}

	public int getVersion(int appId, String key) throws JSONException, HttpException {
		int version = 0;
		JSONObject json = getAppVersion(appId, key);
		if (json != null) {
			version = json.getInt("ver");
		}

		return version;
	}

	public OapApp getAppInfo(int id, String key) throws HttpException {
		OapApp app = new OapApp();
		JSONObject json = getAppVersion(id, key);
		if (json != null) {
			app.parseVersion(json);
		}

		return app;
	}

}
