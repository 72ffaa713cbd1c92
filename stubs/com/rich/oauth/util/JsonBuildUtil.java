package com.rich.oauth.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the RichAuth one-key login SDK: builds the JSON text of a result code and message. */
public class JsonBuildUtil {
    public static String buildResult(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("resultDesc", msg);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
