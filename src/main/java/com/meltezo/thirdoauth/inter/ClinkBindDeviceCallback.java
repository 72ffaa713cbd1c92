/*
 * Single result hook for device operations: a JSON array or an exception.
 */
package com.meltezo.thirdoauth.inter;

import org.json.JSONArray;

public interface ClinkBindDeviceCallback {
    public void onResult(JSONArray resultJson, Exception e);
}
