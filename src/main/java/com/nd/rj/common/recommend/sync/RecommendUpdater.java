/*
 * Fetches the recommendation list from the server and writes it to the Config.cfg tables.
 * updateData calls requestUpdate, which builds the JSON request body and hands it to postRequest
 * for the HTTP POST. The reply text comes back through a shared StringBuilder. When the error
 * number is 0, updateData replaces the version data and inserts every listed SoftInfo inside a
 * transaction on the ConfigDbHelper instance. The constructor must run first, since it sets the
 * static sender that postRequest uses.
 */
package com.nd.rj.common.recommend.sync;

import android.content.Context;
import android.util.Log;

import com.nd.android.config.AppConfig;
import com.nd.android.u.oap.R;
import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.http.HttpRequester;
import com.nd.rj.common.http.HttpSender;
import com.nd.rj.common.recommend.RecommendFileUtils;
import com.nd.rj.common.recommend.config.UploadConfig;
import com.nd.rj.common.recommend.dao.SoftRecommendDao;
import com.nd.rj.common.recommend.dao.SoftRecommendVersionDao;
import com.nd.rj.common.recommend.db.ConfigDbHelper;
import com.nd.rj.common.recommend.model.SoftInfo;
import com.nd.rj.common.recommend.model.SyncConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendUpdater {

    private static HttpSender httpHelper;
    private static Context appContext;
    /**
     * Fixed when the class loads, and postRequest appends the request path to it.
     */
    private static String baseUrl = AppConfig.recommendServiceUrl;
    private DbAccess configDao;

    public RecommendUpdater(Context appContext) {
        this.appContext = appContext;
        RecommendFileUtils.getVersionCode(this.appContext);
        this.httpHelper = HttpRequester.getInstance(this.appContext);
        configDao = ConfigDbHelper.getInstance();

    }

    /**
     * Returns 0 on success or the error number from requestUpdate. A failure while parsing or
     * writing is logged but does not change that number, so 0 can be returned even when the tables
     * were not updated.
     */
    public int updateData(int nAppVersoin, String nAppId, int nSoftVersoin) {
        int errNo = 0;
        StringBuilder result = new StringBuilder();
        errNo = requestUpdate(nAppVersoin, nAppId, nSoftVersoin, result);
        if (errNo == 0) {
            try {
                if (result != null) {
                    JSONObject jsonobject = new JSONObject(result.toString());
                    SyncConfig cfg = new SyncConfig();
                    cfg.setAppVersion(jsonobject.getInt("nAppVersoin"));
                    cfg.setBaseHost(jsonobject.getString("nBaseHost"));

                    configDao.beginTransaction();

                    SoftRecommendVersionDao.getInstance().clearVersion();

                    SoftRecommendVersionDao.getInstance().saveVersion(
                            cfg);

                    // Each element of arrSoftInfo becomes one SoftInfo, inserted in array order.
                    // An empty array leaves only the version data written.
                    JSONArray jsonarray = jsonobject
                            .getJSONArray("arrSoftInfo");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobjectsub = jsonarray.getJSONObject(i);
                        SoftInfo info = new SoftInfo();
                        info.parseFromJson(jsonobjectsub);
                        SoftRecommendDao.getInstance().insertSoft(info);
                    }

                }
            } catch (Exception e) {
                configDao.endTransaction(-1);
                Log.e(" updateDataFromSvr(int nAppVersoin) ", "从服务器上同步数据失败。");
                e.printStackTrace();

            } finally {
                configDao.endTransaction(0);
            }
        }
        return errNo;
    }

    public int requestUpdate(int nAppVersoin, String nAppId, int nSoftVersoin,
            StringBuilder result) {
        int errNo = 0;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("nAppId", nAppId);
            jsonobject.put("nAppVersoin", nAppVersoin);
            jsonobject.put("nSoftVersoin", nSoftVersoin);

            jsonobject.put("nBreakFlag", 0);
            String path = UploadConfig.uploadVersionKey;
            String cookie = "";

            errNo = postRequest(jsonobject, path, cookie, "post", result);

        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building the request surface as this resource id rather than an HTTP
            // status.
            errNo = R.string.HTTP_COMMUNICATION_ERROR;
        }
        return errNo;
    }

    /**
     * Returns 0 for HTTP 200 and the status itself for any other code, so a 404 reply returns 404.
     * It returns the HTTP_COMMUNICATION_ERROR resource id when the method is not post or the
     * request throws. result holds whatever httpHelper.post wrote.
     */
    public int postRequest(JSONObject jsonobject, String path, String cookie,
            String method, StringBuilder result) {
        int errorNo = 0;
        try {
            int resultcode = 0;
            if (method.equals("post")) {
                resultcode = httpHelper.post(baseUrl + path, jsonobject,
                        result);

            } else {
                resultcode = R.string.HTTP_COMMUNICATION_ERROR;
            }
            if (resultcode != 200) {
                // a non-200 code is passed back as the error number
                RecommendFileUtils.parseMessage((result));
                errorNo = resultcode;
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorNo = R.string.HTTP_COMMUNICATION_ERROR;
        }
        return errorNo;
    }
}
