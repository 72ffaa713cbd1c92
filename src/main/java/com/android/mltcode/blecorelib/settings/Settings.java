/*
 * Typed settings live in an in-memory map. Reads look in the map first, then in shared preferences
 * through SPUtils, then fall back to the caller's default. Writes go to the map and, only while a
 * context is attached, to preferences as well. All callers share one lazily created instance.
 */
package com.android.mltcode.blecorelib.settings;

import android.content.Context;

import com.android.mltcode.blecorelib.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Library settings (auto connect and its retry count). Values are kept in memory and, once a
 * context is attached, also in the library's shared preferences, from which they are read back.
 */
public class Settings {
    private static Settings instance;
    private final Map<String, Object> values = new HashMap<>();
    private Context context;

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public void attach(Context context) {
        // Storing the application context keeps the singleton from holding an activity; passing
        // null detaches it, and later puts stay in memory only.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        // A value put before attach is never written to preferences later, yet it still shadows
        // any stored one.
        values.put(key, value);
        if (context != null) {
            SPUtils.put(context, key, value);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = get(key, defValue);
        // A key holding another type, e.g. an Integer read as a boolean, returns defValue instead
        // of throwing.
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getInt(String key, int defValue) {
        Object value = get(key, defValue);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    private Object get(String key, Object defValue) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        if (context != null) {
            return SPUtils.get(context, key, defValue);
        }
        return defValue;
    }
}
