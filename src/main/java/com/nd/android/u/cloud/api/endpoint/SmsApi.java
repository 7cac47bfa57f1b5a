/*
 * Wraps the SMS endpoints: sending a message to numeric ids or to phone numbers, and querying a
 * sent message, its per-recipient details and its replies. Send calls POST a JSON body and return
 * the reply. The ReturnId variants pull "smsid" from that reply, which is the key later passed to
 * querySms, querySmsDetail and querySmsReplys. The fill and list methods turn the query replies
 * into SmsInfo, BatchTask and SmsSendRecord objects.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import android.util.Log;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.cloud.bean.SmsInfo;
import com.nd.android.cloud.bean.SmsSendRecord;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsApi extends BaseApi {

    public SmsApi() {
    }

    /**
     * A null info is replaced by a new SmsInfo, so callers may pass null and must use the returned
     * object.
     */
    public SmsInfo fillReply(SmsInfo info, String replyId) throws HttpException {
        if (info == null) {
            info = new SmsInfo();
        }

        JSONObject json = queryReplySms(replyId);
        info.fillStatus(json);
        return info;
    }

    /**
     * Same pattern as fillReply: a null BatchTask is created here and then filled from the
     * querySms reply.
     */
    public BatchTask fillSms(BatchTask info, String smsId) throws HttpException {
        if (info == null) {
            info = new BatchTask();
        }

        JSONObject json = querySms(smsId);
        info.fromJson(json);
        return info;
    }

    public JSONObject sendSmsToIds(int receiverType, long[] ids,
                                   int admit, String smsBody)
            throws JSONException, HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/msg/sendsms";

        JSONObject json = new JSONObject();
        json.put("receiver_type", receiverType);

        JSONArray jsonArray = new JSONArray();
        // With ids null, receiver_ids is left out of the body; an empty array still sends an empty
        // list.
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                jsonArray.put(ids[i]);
            }

            json.put("receiver_ids", jsonArray);
        }

        // -1 and 0 both mean no admit value, so receiver_admit is omitted for either.
        if ((admit != -1) && (admit != 0)) {
            json.put("receiver_admit", admit);
        }

        json.put("smsbody", smsBody);
        // The whole body, message text included, is written to the verbose log before sending.
        Log.v("OapSendSupportCom", json.toString());

        return helper.post(requestUrl, json).asJSONObject();
    }

    public JSONObject sendSmsToNumbers(int receiverType,
                                       String[] ids, int admit, String smsBody)
            throws JSONException, HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/msg/sendsms";

        JSONObject json = new JSONObject();
        json.put("receiver_type", receiverType);

        if (ids != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                jsonArray.put(ids[i]);
            }

            json.put("receiver_ids", jsonArray);
        }

        if ((admit != -1) && (admit != 0)) {
            json.put("receiver_admit", admit);
        }

        json.put("smsbody", smsBody);
        Log.v("OapSendSupportCom", json.toString());

        return helper.post(requestUrl, json).asJSONObject();
    }

    /**
     * Returns null only when the send reply is null; a reply lacking "smsid" makes getString throw
     * JSONException.
     */
    public String sendSmsToIdsReturnId(int receiverType, long[] ids,
                                       int admit, String smsBody)
            throws JSONException, HttpException {
        JSONObject json = sendSmsToIds(receiverType, ids, admit, smsBody);

        if (json != null) {
            return json.getString("smsid");
        }

        return null;
    }

    public String sendSmsToNumbersReturnId(int receiverType,
                                           String[] ids, int admit, String smsBody)
            throws JSONException, HttpException {
        JSONObject json = sendSmsToNumbers(receiverType, ids, admit, smsBody);

        if (json != null) {
            return json.getString("smsid");
        }

        return null;
    }

    public JSONObject querySms(String smsId) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/msg/querysms";
        requestUrl += "?smsid=" + smsId;
        return helper.get(requestUrl).asJSONObject();
    }

    /**
     * Passing -1 for start or size leaves that parameter out of the query string; for example,
     * start 0 and size -1 gives ?smsid=<id>&start=0.
     */
    public JSONObject querySmsDetail(String smsId, int start, int size) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/msg/querysmsdetail";
        requestUrl += "?smsid=" + smsId;
        if (start != -1) {
            requestUrl += "&start=" + start;
        }

        if (size != -1) {
            requestUrl += "&size=" + size;
        }
        return helper.get(requestUrl).asJSONObject();
    }

    /**
     * Each element of the reply's "details" array becomes one SmsSendRecord, in reply order. The
     * list is created lazily on the first element, so the result is null, not empty, when the
     * reply, the array or its contents are missing.
     */
    public List listSmsDetails(String smsId, int start, int size)
            throws JSONException, HttpException {
        List list = null;

        JSONObject responseJson = querySmsDetail(smsId, start, size);

        if (responseJson != null) {
            JSONArray data = JsonUtils.getJSONArray(responseJson, "details");

            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = data.getJSONObject(i);

                    if (list == null) {
                        list = new ArrayList();
                    }
                    SmsSendRecord rt = new SmsSendRecord();
                    rt.parseRecord(json);
                    list.add(rt);
                }
            }
        }

        return list;
    }

    public JSONObject querySmsReplys(String smsId) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/msg/querysmsreplys";
        requestUrl += "?smsid=" + smsId;
        return helper.get(requestUrl).asJSONObject();
    }

    /**
     * Same shape as listSmsDetails, but reads the "replys" array and builds SmsInfo entries
     * through parseDetail; also null rather than an empty list when nothing is found.
     */
    public List listSmsReplys(String smsId) throws JSONException, HttpException {
        List list = null;

        JSONObject responseJson = querySmsReplys(smsId);

        if (responseJson != null) {
            JSONArray data = JsonUtils.getJSONArray(responseJson, "replys");

            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = data.getJSONObject(i);

                    if (list == null) {
                        list = new ArrayList();
                    }
                    SmsInfo rt = new SmsInfo();
                    rt.parseDetail(json);

                    list.add(rt);
                }
            }
        }

        return list;
    }

    public JSONObject queryReplySms(String replyId) throws HttpException {
        String requestUrl = ApiConfig.getBaseUrl() + "/msg/queryreplysms";
        requestUrl += "?replyid=" + replyId;
        return helper.get(requestUrl).asJSONObject();
    }
}
