/*
 * Contract for sending a GET, or POSTing a JSON object, and returning a result code.
 */
package com.nd.rj.common.http;

import org.json.JSONObject;

public interface HttpSender {
    public int get(String url, StringBuilder strReturn);
    public int post(String url, JSONObject json, StringBuilder strReturn);
}
