/*
 * Sends organisation binding requests to the configured base address as JSON POST bodies. Optional
 * fields are left out of the body entirely instead of being sent with placeholder values.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationApi extends BaseApi {

    public boolean applyUserBind(int unitId, int classId, String username,
                                 String mobilePhone, String applyDesc) throws JSONException, HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/org/userbindapply";
        JSONObject json = new JSONObject();

        json.put("unitid", unitId);
        // Both 0 and -1 mean no class, so classid is omitted for either value.
        if ((classId != 0) && (classId != -1)) {
            json.put("classid", classId);
        }
        json.put("username", username);
        json.put("mobilephone", mobilePhone);
        if ((applyDesc != null) && (!"".equals(applyDesc))) {
            json.put("applydesc", applyDesc);
        }

        // The reply is ignored, so true is returned whenever post returns without throwing.
        helper.post(requestUrl, json);

        return true;
    }

    public JSONObject bindUser(String authCode, int query) throws JSONException, HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/org/userbind";
        JSONObject json = new JSONObject();

        json.put("authcode", authCode);

        if ((query != 0) && (query != -1)) {
            json.put("query", query);
        }

        // the auth code is masked in the log output
        JSONObject logJson = new JSONObject(json.toString());
        logJson.put("authcode", "***");
        Log.v("OapOrganizationSpportCom", "json:" + logJson.toString());

        return helper.post(requestUrl, json).asJSONObject();
    }
}
