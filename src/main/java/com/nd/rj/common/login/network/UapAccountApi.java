/*
 * Calls the account service at AppConfig.uapServiceUrl through the shared HttpRequester to send
 * verification codes, look up users, and register by phone or user name. Each method passes the
 * caller's StringBuilder to the sender. It returns 0 when the status matches the expected success
 * code and the HTTP status otherwise. On an unexpected status, the buffer's JSON is reduced to its
 * msg value when present. A JSONException while building a body returns the nd_json_error string
 * resource id, so the returned int can be any of three kinds of value.
 */
package com.nd.rj.common.login.network;

import android.content.Context;

import com.nd.android.config.AppConfig;
import com.nd.android.u.oap.R;
import com.nd.rj.common.http.HttpRequester;
import com.nd.rj.common.http.HttpSender;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class UapAccountApi {
    /**
     * Copied from AppConfig once, when the singleton is constructed; later changes to
     * AppConfig.uapServiceUrl are not picked up.
     */
    private final String baseUrl = AppConfig.uapServiceUrl;
    private final String userPath = "user";
    private final String sendCodePath = "ndsoap/sendcode";
    private final String registerPhonePath = "ndsoap/regphone";
    private final String chargeLoginFormat = "login/charge?sid=%s";
    private final String userInfoFormat = "user/%d?sid=%s";
    private HttpSender requestSender;
    private static UapAccountApi instance;
    
    public static UapAccountApi getInstance(Context context) {
        if (instance == null){
            instance = new UapAccountApi(context);
        }
        return instance;
    }
    
    private UapAccountApi(Context context) {
        requestSender = HttpRequester.getInstance(context);
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Same as OapAccountApi's version, but without the NullPointerException-text guard; a body
     * that is not JSON is left as is and the parse error is printed.
     */
    private void extractErrorMsg(StringBuilder result) {
        JSONObject jsonObject;
        if (result.length() > 0) {
            try {
                jsonObject = new JSONObject(result.toString());
                if (jsonObject.has("msg")) {
                    result.delete(0, result.length());
                    result.append(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 发送验证码
     * @param appId
     * @param phone
     * @param type
     * @param result
     * @return
     */
    public int sendVerifyCode(int appId, String phone, String type, StringBuilder result) {
        int errcode = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", Integer.toString(appId));
            jsonObject.put("uid", "");
            jsonObject.put("phone", phone);
            jsonObject.put("type", type);
            jsonObject.put("rsa", "0");
            String url = getBaseUrl() + sendCodePath;
            errcode = requestSender.post(url, jsonObject, result);
            // Success here is 200, while both registration methods expect 201.
            switch (errcode) {
            case HttpStatus.SC_OK:
                errcode = 0;
                break;

            default:
                extractErrorMsg(result);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errcode = R.string.nd_json_error;
        }
        return errcode;
    }
    
    
    public int getUserInfo(long uid,String sid, StringBuilder result) {
        int errcode = 0;
        // %d takes the long uid and %s the session id, so uid 42 with sid abc appends
        // user/42?sid=abc to the base URL; sid is inserted without URL encoding.
        String urlStr = getBaseUrl() + String.format(userInfoFormat, uid, sid);
        // A GET with no JSON body, so there is no JSONException path: the result is only 0 or the
        // HTTP status.
        errcode = requestSender.get(urlStr, result);
        switch (errcode) {
        case HttpStatus.SC_OK:
            errcode = 0;
            break;
        default:
            extractErrorMsg(result);
            break;
        }
        return errcode;
    }
    
    /**
     * 手机号注册，账号已存在时返回1
     */
    public int registerPhone(int appId, String phone, String passWord, String nickName,
            String verifyCode, StringBuilder result) {
        int errcode = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", Integer.toString(appId));
            jsonObject.put("phone", phone);
            jsonObject.put("password", passWord);
            jsonObject.put("nickname", nickName);
            jsonObject.put("verifycode", verifyCode);
            jsonObject.put("rsa", "0");
            String url = getBaseUrl() + registerPhonePath;
            errcode = requestSender.post(url, jsonObject, result);
            switch (errcode) {
            // 201 means created and maps to 0. 409 maps to 1 for an existing account, so 1 here is
            // not an HTTP status.
            case HttpStatus.SC_CREATED:
                errcode = 0;
                break;
            case HttpStatus.SC_CONFLICT:
                errcode = 1;
                break;
                
            default:
                extractErrorMsg(result);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errcode = R.string.nd_json_error;
        }
        return errcode;
    }
    
    public int registerUser(int appId, String userName, String passWord, String nickName,
            StringBuilder result) {
        int errcode = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", Integer.toString(appId));
            jsonObject.put("username", userName);
            jsonObject.put("password", passWord);
            jsonObject.put("nickname", nickName);
            // Sends rsa as 1, whereas the phone registration and verification code requests send
            // 0.
            jsonObject.put("rsa", "1");
            String url = getBaseUrl() + userPath;
            errcode = requestSender.post(url, jsonObject, result);
            switch (errcode) {
            // Only 201 succeeds here. A 409 conflict falls to default, so it comes back as 409
            // with msg extracted rather than as 1.
            case HttpStatus.SC_CREATED:
                errcode = 0;
                break;

            default:
                extractErrorMsg(result);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errcode = R.string.nd_json_error;
        }
        return errcode;
    }

}
