package com.zalvelio.sportwatch.ble.util;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/**
 * Whether a found device is one of the SDK's watches: its key has the "prefix_suffix" form the search result's
 * getPrefix/getSuffix read (e.g. "G2_1A2B"), with both parts present.
 */
public class DeviceTypeChecker {

    public static boolean isSupported(BluetoothDeviceSearchResult result) {
        if (result == null || TextUtils.isEmpty(result.getDeviceKey())) {
            return false;
        }
        String key = result.getDeviceKey();
        int sep = key.indexOf('_');
        return sep > 0 && sep < key.length() - 1;
    }
}
