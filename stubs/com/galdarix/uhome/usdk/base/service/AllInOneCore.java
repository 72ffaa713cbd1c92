package com.galdarix.uhome.usdk.base.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the uSDK native core, the all-in-one library (proprietary .so, absent), reached
 * through the config and search bridges (ConfigNative, SearchNative) and the request transport.
 * The real core talks to devices over Wi-Fi, soft-AP and BLE. This one reaches no device: it
 * keeps the soft-AP sessions, the SmartLink and search switches and takes well-formed requests
 * (answer 0), so the SDK's calls go through; devices only appear when something reports them
 * through a bridge's dispatchMessage, as the core would.
 */
public final class AllInOneCore {
    private static final Set<Long> softApSessions = new HashSet<>();
    private static long nextHandle = 1;
    private static boolean smartLinking;
    private static boolean searching;

    private AllInOneCore() {
    }

    static void loadLibrary() {
    }

    public static synchronized long softApInit() {
        long handle = nextHandle++;
        softApSessions.add(handle);
        return handle;
    }

    /** Takes the Wi-Fi settings for the device of an open session; -1 without one or for bad JSON. */
    public static synchronized int softApConfig(long handle, String config) {
        if (!softApSessions.contains(handle) || !isJson(config)) {
            return -1;
        }
        return 0;
    }

    public static synchronized int softApUninit(long handle) {
        return softApSessions.remove(handle) ? 0 : -1;
    }

    /** Starts the SmartLink broadcast; -1 while one runs or without an SSID. */
    public static synchronized int startSmartConfig(String ssid, String password, String token, String uid,
                                                    String wifiScm, Object[] wifiScmTokens, int supportAirLink,
                                                    int fd, int flags) {
        if (smartLinking || ssid == null || ssid.isEmpty()) {
            return -1;
        }
        smartLinking = true;
        return 0;
    }

    public static synchronized int stopSmartConfig() {
        smartLinking = false;
        return 0;
    }

    public static int startRxAck(int airlinkType, String scm, String token, int timeout) {
        return 0;
    }

    public static int stopRxAck() {
        return 0;
    }

    /** The bind information of a device the core knows; it knows none. */
    public static String getDeviceBindInfo(String devId, String workMode) {
        return null;
    }

    public static synchronized int searchStart(int type) {
        searching = true;
        return 0;
    }

    public static synchronized int searchStop(int type) {
        searching = false;
        return 0;
    }

    public static int searchNetworkChange(String ipAddress) {
        return 0;
    }

    public static int smartLinkAck(boolean open) {
        return 0;
    }

    /** Takes a request of the SDK (its JSON text); -1 for text that is not a JSON object. */
    public static int request(String json) {
        return isJson(json) ? 0 : -1;
    }

    private static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
