/*
 * Sends account requests to a configurable server through the shared OapHttpClient. login builds a
 * JSON body and posts it to baseUrl plus the login path. It returns 0 for HTTP 200, the raw status
 * for any other code, or a string resource id when the JSON cannot be built. On failure, a JSON
 * body in the error buffer is replaced by its msg field. baseUrl is static, so setBaseUrl changes
 * it for every caller and must run before login to take effect.
 */
package com.nd.rj.common.login.network;

import android.content.Context;

import com.nd.android.u.oap.R;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class OapAccountApi {
    private static OapAccountApi instance;

    private final String loginPath = "passport/login";
    private final String deptsPath = "unit/depts";
    private final String userInfoPath = "user/info";
    private final String userListPath = "user/list";
    private final String changeUserPath = "passport/changeuser";
    private final String userBindPath = "org/userbind";
    private final String userBindCancelPath = "org/userbindcancel";
    private OapHttpClient httpClient;

    private static String baseUrl = "http://oap.portal.example/";

    public static OapAccountApi getInstance(Context context) {
        if (instance == null) {
            instance = new OapAccountApi(context);
        }
        return instance;
    }
    
    
    private OapAccountApi(Context context) {
        httpClient = OapHttpClient.getOapInstance(context);
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("null")
	private void extractErrorMsg(StringBuilder result) {
        JSONObject jsonObject;
        // Leaves the buffer untouched when it is empty, holds the text of a NullPointerException,
        // is not JSON, or has no msg key.
        if (result.length() > 0 && result != null && !result.toString().equals("java.lang.NullPointerException")) {
            try {
                jsonObject = new JSONObject(result.toString());
                if (jsonObject.has("msg")) {
                    result.delete(0, result.length());
                    result.append(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * OAP登录
     *
     * @param userName
     * @param password
     * @param errInfo  返回错误信息
     * @return 返回是否成功，如果失败，返回错误信息
     */
    public int login(String userName, String password, long orgUnitId, long orgUserId, StringBuilder errInfo) {
        int errcode = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("account", userName);
            // The unit and user ids are added only when the unit id is positive; otherwise
            // orgUserId is ignored.
            if (orgUnitId > 0) {
            	jsonObject.put("unitid", orgUnitId);
            	jsonObject.put("uid", orgUserId);
            }
            jsonObject.put("rsa", "1");
            String url = getBaseUrl() + loginPath;
            errcode = httpClient.post(url, jsonObject, errInfo);
            // Any status other than 200 is returned as is, so the caller receives the HTTP code
            // along with the extracted message.
            if (errcode != HttpStatus.SC_OK) {
                extractErrorMsg(errInfo);
            } else {
                errcode = 0;//返回成功 0
            }
        } catch (JSONException e) {
            errcode = R.string.nd_json_error;
        }
        return errcode;
    }

    public void setBaseUrl(String url) {
    	// Appends a slash only when one is missing, e.g. x becomes x/ while x/ stays unchanged, so
    	// the path constants can be concatenated directly.
    	baseUrl = url.endsWith("/") ? url : url + "/";
    }
}
