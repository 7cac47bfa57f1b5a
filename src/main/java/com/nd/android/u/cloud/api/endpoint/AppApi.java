/*
 * Builds GET requests for app-related endpoints on the configured base address and returns each
 * parsed JSON reply. getUrlWithIds works differently from the rest. It takes a URL from the
 * caller, fills its {SID} and {UID} placeholders from the current chat session, and returns null
 * on an HTTP error. The other methods let HttpException reach the caller.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.cloud.contact.ChatSessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppApi extends BaseApi {
    public AppApi() {
    }

    /**
     * Returns null when url is null or empty, or when the request throws HttpException; the
     * exception is printed, not rethrown.
     */
    public JSONObject getUrlWithIds(String url, int appId, String code) {
        JSONObject json = null;
        if (url != null && !"".equals(url)) {
            // The session id is filled in only when login info exists; otherwise the literal {SID}
            // stays in the URL that is sent.
            if (url.indexOf("{SID}") != -1) {
                if (ChatSessionManager.getInstance().getLoginInfo() != null) {
                    url = url.replace("{SID}",
                            ChatSessionManager.getInstance().getLoginInfo().getSid() + "");
                }

            }
            if (url.indexOf("{UID}") != -1) {
                // String.replace swaps every occurrence, so a URL containing {UID} twice gets both
                // filled with the same conversation id.
                url = url.replace("{UID}", ChatSessionManager.getInstance().getConversationId() + "");
            }

            try {
                json = helper.get(url).asJSONObject();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    // apps
    public JSONArray getUnitMenu() throws ResponseParseException, HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/app/unitmenu";
        requestUrl += "?type=3g&cfg=1";

        return helper.get(requestUrl).asJSONArray();
    }

    public JSONObject getAppVersion(int appId, String product) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/app/ver";
        requestUrl += "?appid=" + appId;
        requestUrl += "&product=" + product;
        requestUrl += "&type=json";

        return helper.get(requestUrl).asJSONObject();
    }

    public JSONObject checkPermission(int appId, String code) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/app/isperm";
        requestUrl += "?code=" + code;
        requestUrl += "&appid=" + appId;
        return helper.get(requestUrl).asJSONObject();
    }

    /**
     * The code parameter is added only when non-empty. Returns the reply's "url" field; a null
     * reply or a reply without that field gives an empty string rather than null.
     */
    public String getMsgCountUrl(int appId, String code) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/app/msgcounturl";
        requestUrl += "?appid=" + appId;
        if (code != null && !"".equals(code)) {
            requestUrl += "&code=" + code;
        }

        JSONObject json = helper.get(requestUrl).asJSONObject();
        if (json != null) {
            try {
                return json.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";

    }


}
