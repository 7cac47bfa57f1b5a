/*
 * Calls user endpoints on the configured base address: reading a user's info and extended info,
 * reading the info-update time, searching, listing and modifying. Each method builds a single
 * request through the inherited helper and hands back the parsed reply. The exception is
 * modifyUser, which returns true once the post completes.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi2 extends BaseApi {
    /**
     * 获取用户信息修改时间
     */
    public JSONObject getUserInfoUpdate() throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/user/infoupdate";
        return helper.get(requestUrl).asJSONObject();
    }

    /**
     * 修改用户信息
     */
    public boolean modifyUser(JSONObject json) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/user/modi";
        helper.post(requestUrl, json);
        return true;
    }

    /**
     * 查看用户信息
     */
    public JSONObject getUserInfo(long uid) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/user/info";
        requestUrl += "?uid=" + uid;
        return helper.get(requestUrl).asJSONObject();
    }

    /**
     * 查找用户
     */
    public JSONObject searchUsers(String username, String workId,
                                  String studentId, String mobilePhone, String email) throws HttpException {

        StringBuffer requestUrl = new StringBuffer(ApiConfig.getBaseUrl()
                + "/user/search");

        // i records whether a parameter has been appended yet. The first non-empty field starts
        // the query with "?" and each later one joins with "&". Example: only workId "7" and
        // studentId "9" give /user/search?workid=7&studentid=9. With every field null or empty,
        // the bare /user/search is requested.
        int i = 0;
        if ((username != null) && (!"".equals(username))) {
            if (i == 0) {
                requestUrl.append("?username=" + username);
                i++;
            } else {
                requestUrl.append("&username=" + username);
            }
        }

        if ((workId != null) && (!"".equals(workId))) {
            if (i == 0) {
                requestUrl.append("?workid=" + workId);
                i++;
            } else {
                requestUrl.append("&workid=" + workId);
            }
        }

        if ((studentId != null) && (!"".equals(studentId))) {
            if (i == 0) {
                requestUrl.append("?studentid=" + studentId);
                i++;
            } else {
                requestUrl.append("&studentid=" + studentId);
            }
        }

        if ((mobilePhone != null) && (!"".equals(mobilePhone))) {
            if (i == 0) {
                requestUrl.append("?mobilephone=" + mobilePhone);
                i++;
            } else {
                requestUrl.append("&mobilephone=" + mobilePhone);
            }
        }

        if ((email != null) && (!"".equals(email))) {
            if (i == 0) {
                requestUrl.append("?email=" + email);
                i++;
            } else {
                requestUrl.append("&email=" + email);
            }
        }

        return helper.get(requestUrl.toString()).asJSONObject();
    }

    /**
     * 获得用户信息(根据用户uid)
     */
    public JSONArray getUserInfoExt(long UserId)
            throws ResponseParseException, HttpException {
        // Unlike getUserInfo this reply is parsed as a JSON array, so a reply of another shape
        // surfaces as ResponseParseException.
        String requestUrl = ApiConfig.getBaseUrl() + "/user/infoext";
        requestUrl += "?uid=" + UserId;
        return helper.get(requestUrl).asJSONArray();
    }

    /**
     * List users, of one unit unless unitId is -1
     */
    public JSONObject listUsers(int unitId) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/user/list";

        if (unitId != -1) {
            requestUrl +=  "?unitid=" + unitId;
        }
        return helper.get(requestUrl).asJSONObject();
    }
}
