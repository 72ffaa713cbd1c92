package com.galdarix.library.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the text of one protocol message: {"&lt;message type&gt;": {...fields...}}.
 */
public class JsonObject {
    private final JSONObject json = new JSONObject();

    /** Puts a value: a JSONObject from JsonUtil.toJson, a string, a number, a boolean. */
    public JsonObject put(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad json value for " + key, e);
        }
        return this;
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
