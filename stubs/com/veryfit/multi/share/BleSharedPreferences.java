/*
 * getIntValue and getStringValue give the default for a missing key or another type; a null string
 * removes its key, as ConcurrentHashMap refuses nulls.
 */
package com.veryfit.multi.share;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IDO SDK's preferences (kept in memory for the life of the process).
 */
public class BleSharedPreferences {
    private static final BleSharedPreferences INSTANCE = new BleSharedPreferences();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static BleSharedPreferences getInstance() {
        return INSTANCE;
    }

    public void saveLastStatDeviceInfoTime(long time) {
        values.put("lastStatDeviceInfoTime", time);
    }

    public long getLastStatDeviceInfoTime() {
        Object v = values.get("lastStatDeviceInfoTime");
        return v == null ? 0 : (Long) v;
    }

    public int getIntValue(String key, int def) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    public void saveIntValue(String key, int value) {
        values.put(key, value);
    }

    public String getStringValue(String key, String def) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : def;
    }

    public void saveStringValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public boolean getIsBind() {
        Object v = values.get("isBind");
        return v instanceof Boolean && (Boolean) v;
    }

    public void setIsBind(boolean bind) {
        values.put("isBind", bind);
    }
}
