/*
 * Process-wide registry mapping device ids to an integer type; the map is static, so the single
 * instance and all callers share one table.
 */
package com.meltezo.coap;

import java.util.HashMap;
import java.util.Map;

public class CoapDeviceManager {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;
    private static final Map<String, Integer> deviceTypes = new HashMap<>();
    private static final CoapDeviceManager instance = new CoapDeviceManager();

    private CoapDeviceManager() {

    }

    public static CoapDeviceManager getInstance() {
        return instance;
    }

    public boolean containsDevice(String deviceId) {
        return deviceTypes.containsKey(deviceId);
    }

    public void registerDevice(String deviceId, int type) {
        // A repeated id overwrites its earlier type, and the type is stored without checking it
        // against the TYPE_ constants.
        deviceTypes.put(deviceId, type);
    }
}
