package com.galtenex.oem.manager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads a configured device's UDP reply, a JSON object {"deviceId": ...}; the id stays null for any other reply.
 */
public final class ResponseParser {
    private static final ResponseParser INSTANCE = new ResponseParser();
    private String deviceId;

    public static ResponseParser getInstance() {
        return INSTANCE;
    }

    public synchronized void parse(byte[] data, int length) {
        deviceId = null;
        if (data == null || length <= 0) {
            return;
        }
        String text = new String(data, 0, Math.min(length, data.length), StandardCharsets.UTF_8).trim();
        try {
            deviceId = new JSONObject(text).optString("deviceId", null);
        } catch (JSONException e) {
            deviceId = null;
        }
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }
}
