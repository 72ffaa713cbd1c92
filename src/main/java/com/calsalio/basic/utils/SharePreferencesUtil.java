/*
 * Static accessors over one private SharedPreferences file. Each call fetches the file through the
 * application context, and every write is committed with apply.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存少量键值（应用私有的 SharedPreferences 文件 {@link #FILE_NAME}）。
 * 未保存的键：字符串为 null，数字为 0，布尔为 false。
 */
public class SharePreferencesUtil {

    public static final String FILE_NAME = "het_share_data";

    private static SharedPreferences sp(Context context) {
        // The platform caches SharedPreferences by name, so repeated calls return the same
        // instance, and using the application context keeps no Activity alive.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value. Per the platform, putting a null string removes the key.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A key stored under another type, for example by putString, makes getInt throw
        // ClassCastException; the same holds for the other typed getters.
        return sp(context).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void removeKey(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void clear(Context context) {
        // Removes every key in this file, not just keys written by one feature.
        sp(context).edit().clear().apply();
    }
}
