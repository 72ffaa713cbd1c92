/*
 * Receives a device-bind outcome as a JSON array and an exception.
 */
package com.meltezo.yunmi;

import org.json.JSONArray;

public interface YunmiBindDeviceCallback {

    void onResult(JSONArray result, Exception exception);

}
